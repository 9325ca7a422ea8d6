/*
 * Parses one payment-card validation reply text and keeps its parts. parse splits the text on
 * "<br>" and takes the middle section. It splits that section on "|" into five "name:value" fields
 * in a fixed order (result, description, token, PAN, expiration date) and checks each field with
 * the private validate methods. On success the values go into the fields read by the getters; on a
 * rejected reply only exceptionDto is set, with code 2012, 2013 or 2010 depending on the stage
 * that failed. Callers check parse's return value before reading either set of fields.
 */
package net.norlanex.bsm.common;

import app.common.StringUtils;

import net.norlanex.bsm.dao.dto.ExceptionDto;

public class CCValidationHelper {

    private ExceptionDto exceptionDto;

    private String expirationDate;

    private String pan;

    private String resultCode;

    private String resultDescription;

    private String token;

    /**
     * Same rule as validatePAN and validateToken: the field must split on ':' into exactly two
     * parts, and the second part must not be blank. Only the value is checked, never the name
     * before the colon. "exp:" gives one part because split drops trailing empty strings, and a
     * value holding its own colon gives three; both fail.
     */
    private boolean validateExpirationDate(String[] expirationDate) {

        boolean validationStatus = false;
        if (expirationDate == null) {
            validationStatus = false;
        } else {
            if (expirationDate.length != 2) {
                validationStatus = false;
            } else {
                if (StringUtils.isBlank(expirationDate[1])) {
                    validationStatus = false;
                } else {
                    validationStatus = true;
                }
            }
        }

        return validationStatus;
    }

    private boolean validatePAN(String[] pan) {

        boolean validationStatus = false;
        if (pan == null) {
            validationStatus = false;
        } else {
            if (pan.length != 2) {
                validationStatus = false;
            } else {
                if (StringUtils.isBlank(pan[1])) {
                    validationStatus = false;
                } else {
                    validationStatus = true;
                }
            }
        }

        return validationStatus;
    }

    /**
     * A value such as "00" or "+0" parses to zero and passes. A non-numeric value makes
     * Long.parseLong throw NumberFormatException, which propagates out of parse before
     * exceptionDto is set.
     */
    private boolean validateResult(String[] result) {

        boolean validationStatus = false;
        if (result == null) {
            validationStatus = false;
        } else {
            if (result.length != 2) {
                validationStatus = false;
            } else {
                // si aquest valor es diferent de 0 fracassa
                long r = Long.parseLong(result[1]);
                validationStatus = r == 0;
            }
        }

        return validationStatus;
    }

    private boolean validateToken(String[] token) {
        boolean validationStatus = false;
        if (token == null) {
            validationStatus = false;
        } else {
            if (token.length != 2) {
                validationStatus = false;
            } else {
                if (StringUtils.isBlank(token[1])) {
                    validationStatus = false;
                } else {
                    validationStatus = true;
                }
            }
        }

        return validationStatus;
    }

    public ExceptionDto getExceptionDto() {
        return exceptionDto;
    }

    public String getExpirationDate() {
        return expirationDate;
    }

    public String getPan() {
        return pan;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getResultDescription() {
        return resultDescription;
    }

    public String getToken() {
        return token;
    }

    /**
     * A null result throws NullPointerException at the first split. Fields from an earlier
     * successful call stay in place when a later call fails, so the getters only reflect this call
     * when it returned true.
     */
    public boolean parse(String result) {

        boolean cCardOk = false;
        String[] tokens1 = result.split("<br>");
        // The text must have exactly three "<br>"-separated sections, and only the middle one is
        // read. A reply ending in "<br>" loses its empty last section in split, counts as two, and
        // gives code 2012.
        if (tokens1.length != 3) {
            ExceptionDto exceptionDto = new ExceptionDto();
            exceptionDto.setCode(2012);
            exceptionDto.setMessage("");
            setExceptionDto(exceptionDto);
        } else {
            String[] tokens2 = tokens1[1].split("[|]");
            // Exactly five "|"-separated fields are required, so one missing or extra separator
            // gives code 2013. A trailing "|" with nothing after it is dropped by split and also
            // fails.
            if (tokens2.length != 5) {
                ExceptionDto exceptionDto = new ExceptionDto();
                exceptionDto.setCode(2013);
                exceptionDto.setMessage("");
                setExceptionDto(exceptionDto);
            } else {
                String[] resultTransaction = tokens2[0].split("[:]");
                // The description is split but never validated, so an empty description does not
                // make parse fail.
                String[] result_description = tokens2[1].split("[:]");
                String[] token = tokens2[2].split("[:]");
                String[] pan = tokens2[3].split("[:]");
                String[] expirationDate = tokens2[4].split("[:]");
                boolean resultStatus = validateResult(resultTransaction);
                boolean tokenStatus = validateToken(token);
                boolean panStatus = validatePAN(pan);
                boolean expirationDateStatus = validateExpirationDate(expirationDate);
                if (!resultStatus || !tokenStatus || !panStatus || !expirationDateStatus) {
                    ExceptionDto exceptionDto = new ExceptionDto();
                    exceptionDto.setCode(2010);
                    // The message is set only when both the result and description parts carry a
                    // value.
                    if (resultTransaction != null && resultTransaction.length == 2
                            && result_description.length > 1) {
                        exceptionDto.setMessage(resultTransaction[1] + "-"
                                + result_description[1]);
                    }
                    setExceptionDto(exceptionDto);
                } else {
                    // Fields are set only on success; the description is stored when it has a
                    // value and a previous exceptionDto is not cleared.
                    setResultDescription(result_description.length > 1 ? result_description[1] : null);
                    setPan(pan[1]);
                    setExpirationDate(expirationDate[1]);
                    setToken(token[1]);
                    setResultCode(resultTransaction[1]);
                    cCardOk = true;
                }
            }
        }

        return cCardOk;
    }

    public void setExceptionDto(ExceptionDto exceptionDto) {
        this.exceptionDto = exceptionDto;
    }

    public void setExpirationDate(String expirationDate) {
        this.expirationDate = expirationDate;
    }

    public void setPan(String pan) {
        this.pan = pan;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public void setResultDescription(String resultDescription) {
        this.resultDescription = resultDescription;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
