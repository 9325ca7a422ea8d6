/*
 * Static validators for Spanish identity documents, emails, passwords, phone numbers and vehicle
 * plates, plus a formatter that adds hyphens to plates. The document checks all lead to
 * isValidDNI_NIF: isValidNIE maps the leading letter to a digit and calls it, isValidDNI_NIF_CIF
 * picks between it and isValidCIF by the first character, and isValidDocument dispatches on the
 * DocumentType name. isValidPlate accepts a Spanish plate matching either of two private format
 * checks and does not check foreign plates.
 */
package net.norlanex.bsm.apparkbcncore.helper;

import android.util.Patterns;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.norlanex.bsm.apparkbcncore.model.DocumentType;

public class ValidationHelper {
    private static final String TAG = ValidationHelper.class.getName();

    /**
     * These are the CIF first letters whose control character must be a letter, because the digit
     * branch of isValidCIF is excluded for them.
     */
    private static final String CONTROL_SOLO_LETRAS = "KPQS";
    /**
     * These first letters require a digit control character. A letter that appears in neither list
     * accepts both forms.
     */
    private static final String CONTROL_SOLO_NUMEROS = "ABEH";
    /**
     * Maps a control value 0-9 to a letter by index, so 0 gives J and 1 gives A.
     */
    private static final String CONTROL_NUMERO_A_LETRA = "JABCDEFGHI";
    /**
     * The first character must be A-H, J-N, P-S, U, V or W. It is followed by seven digits and
     * then a digit or one of the letters A-J.
     */
    private static final Pattern CIF_PATTERN = Pattern.compile("[[A-H][J-N][P-S]UVW][0-9]{7}[0-9A-J]");

    public static final int DOCUMENT_LENGTH_PASSPORT = 9;
    public static final int PASSWORD_MIN_LENGTH = 4;

    /**
     * Inserts hyphens between runs of letters and digits: "1234ABC" becomes "1234-ABC" and
     * "AB1234C" becomes "AB-1234-C". Spaces are turned into hyphens instead, input that already
     * contains a hyphen is returned unchanged, and "" gives "". Only uppercase A-Z counts as a
     * letter.
     */
    public static String FormatPlate(String plate) {
        String newPlate = "";
        if (!plate.isEmpty()) {
            if (plate.contains(" "))
                newPlate = plate.replaceAll(" ", "-");
            else if (!plate.contains("-")) {
                boolean isLetter = String.valueOf(plate.charAt(0)).matches("[A-Z]");
                boolean isNumber = !isLetter;
                newPlate = String.valueOf(plate.charAt(0));
                for (int i = 1; i < plate.length(); i++) {
                    if (String.valueOf(plate.charAt(i)).matches("[A-Z]")) {
                        if (!isLetter) {
                            newPlate += "-";
                            isNumber = false;
                            isLetter = true;
                        }
                    } else {
                        if (!isNumber) {
                            newPlate += "-";
                            isNumber = true;
                            isLetter = false;
                        }
                    }
                    newPlate += String.valueOf(plate.charAt(i)).toString();
                }
            } else
                newPlate = plate;
        }
        return newPlate;
    }

    /**
     * Digits at indexes 2, 4 and 6 are summed. Digits at 1, 3, 5 and 7 are doubled and reduced to
     * their digit sum. The control value is 10 minus the last digit of the total, or 0. For
     * "A58818501": 8+1+5=14 and 1+7+7+0=15, giving 29 and control 1. A permits a digit control, so
     * the trailing 1 matches.
     */
    public static boolean isValidCIF(String CIF) {
        boolean IS_VALID = false;

        if ((CIF != null)
                && (CIF.length() == 9) && (CIF_PATTERN.matcher(CIF).matches())) {
            int resultadoPar = 0;
            for (int i = 2; i < 8; i += 2) {
                int digito = Character.digit(CIF.charAt(i), 10);
                if (digito < 0) return false;
                resultadoPar += digito;
            }
            int resultadoImpar = 0;
            for (int i = 1; i < 9; i += 2) {
                int digito = Character.digit(CIF.charAt(i), 10);
                if (digito < 0) return false;
                digito *= 2;
                // Subtracting 10 and adding 1 gives the digit sum of a doubled digit, so 16
                // becomes 7.
                if (digito > 9) {
                    digito -= 10;
                    digito++;
                }
                resultadoImpar += digito;
            }
            int control = (resultadoPar + resultadoImpar) % 10;
            control = control > 0 ? 10 - control : 0;
            char controlCaracter = CIF.charAt(0);
            char ultimoCaracter = CIF.charAt(8);

            // The CIF is valid either when the first letter permits a letter control and the
            // letter from CONTROL_NUMERO_A_LETRA matches, or when it permits a digit control and
            // the digit equals the control value.
            if (((CONTROL_SOLO_NUMEROS.indexOf(controlCaracter) < 0) && (CONTROL_NUMERO_A_LETRA.charAt(control) == ultimoCaracter))
                    || ((CONTROL_SOLO_LETRAS.indexOf(controlCaracter) < 0) && (control == Character.digit(ultimoCaracter, 10)))) {
                IS_VALID = true;
            }
        }
        return IS_VALID;
    }

    private static final String NIF_STRING_ASOCIATION = "TRWAGMYFPDXBNJZSQVHLCKE";
    /**
     * Because length 9 is checked first, group 1 must be exactly eight digits.
     */
    private static Pattern nifPattern = Pattern.compile("(\\d{1,8})([TRWAGMYFPDXBNJZSQVHLCKE])");

    /**
     * For example, 12345678 % 23 = 14 selects Z, so "12345678Z" is valid. Null input, the wrong
     * length or a mismatch returns false.
     */
    public static boolean isValidDNI_NIF(String nif) {
        boolean IS_VALID = false;

        if ((nif != null) && (nif.length() == 9)) {
            String nifAux = nif.toUpperCase();
            LogHelper.d(TAG, "isValidDNI_NIF" + nifAux);

            Matcher m = nifPattern.matcher(nifAux);
            if (m.matches()) {
                String letra = m.group(2);
                try {
                    //Obtenemos de la cadena de letras la que nos corresponde a partir del resto
                    int dni = Integer.parseInt(m.group(1));
                    int resto = dni % 23;
                    String reference = NIF_STRING_ASOCIATION.substring(resto, resto + 1);
                    //Si la letra del string de entrada concide con la de la cadena de letras es correcto
                    if (reference.equalsIgnoreCase(letra)) {
                        LogHelper.d(TAG, "son iguales. Es NIF. " + letra + " " + reference);
                        IS_VALID = true;
                    }
                } catch (NumberFormatException e) {
                    LogHelper.e(TAG, "Invalid number: " + nif);
                }
            }
        }
        return IS_VALID;
    }

    public static boolean isValidDNI_NIF_CIF(String NIF_CIF) {
        boolean IS_VALID = false;

        if ((NIF_CIF != null) && (NIF_CIF.length() == 9)) {
            String nif = NIF_CIF.toUpperCase();
            LogHelper.d(TAG, "isValidDNI_NIF_CIF" + nif);

            // Routing looks at the raw first character: a digit sends the value to the NIF check,
            // and anything else goes to the CIF check as the upper-cased copy.
            char dni = NIF_CIF.charAt(0);
            if (dni >= '0' && dni <= '9') {
                IS_VALID = isValidDNI_NIF(NIF_CIF);
            } else {
                IS_VALID = isValidCIF(nif);
            }
        }
        return IS_VALID;
    }

    /**
     * documentType is compared with the enum constants' toString values. An unknown type or a null
     * value gives false, and a passport passes on length alone, even when empty.
     */
    public static boolean isValidDocument(String documentType, String documentValue) {
        boolean ret = false;
        if (documentValue != null) {
            if (documentType.equals(DocumentType.DNI_NIF.toString()))
                ret = isValidDNI_NIF_CIF(documentValue);
            else if (documentType.equals(DocumentType.NIE.toString()))
                ret = isValidNIE(documentValue);
            else if (documentType.equals(DocumentType.Pasaporte.toString())) {
                ret = documentValue.length() <= DOCUMENT_LENGTH_PASSPORT;
            }
        }
        return ret;
    }

    public static boolean isValidEmail(String email) {
        if (StringsHelper.isEmpty(email)) {
            return false;
        }

        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static boolean isValidEmailConfirmation(String email, String emailConfirmation) {
        return email.equalsIgnoreCase(emailConfirmation);
    }

    /**
     * X, Y and Z become 0, 1 and 2, and the result is checked as a NIF. For "X1234567L", 1234567 %
     * 23 = 19 selects L, so it is valid. Any other first letter is rejected.
     */
    public static boolean isValidNIE(String nie) {
        if ((nie != null) && (nie.length() == 9)) {
            String nieAux = nie.toUpperCase();
            LogHelper.d(TAG, "NIF " + nie);
            if (nieAux.startsWith("X")) {
                return isValidDNI_NIF(nieAux.replaceFirst("X", "0"));
            } else if (nieAux.startsWith("Y")) {
                return isValidDNI_NIF(nieAux.replaceFirst("Y", "1"));
            } else if (nieAux.startsWith("Z")) {
                return isValidDNI_NIF(nieAux.replaceFirst("Z", "2"));
            }
        }
        return false;
    }

    public static boolean isValidName(String name) {
        return !(StringsHelper.isEmpty(name));
    }

    public enum EValidPasswordResult {
        eVPR_Success,
        eVPR_ERR_Unknown,
        eVPR_ERR_MinLength,
        eVPR_ERR_Verification
    }

    /**
     * Length is tested first, so a short password reports eVPR_ERR_MinLength even when the
     * confirmation also differs. A blank confirmation or a case-sensitive mismatch reports
     * eVPR_ERR_Verification.
     */
    public static EValidPasswordResult isValidPassword(String password, String passwordConfirmation) {
        EValidPasswordResult validPasswordResult = EValidPasswordResult.eVPR_Success;

        if ((password != null && password.length() < PASSWORD_MIN_LENGTH)) {
            validPasswordResult = EValidPasswordResult.eVPR_ERR_MinLength;
        } else if (StringsHelper.isEmpty(passwordConfirmation) || !password.equals(passwordConfirmation)) {
            validPasswordResult = EValidPasswordResult.eVPR_ERR_Verification;
        }

        return validPasswordResult;
    }

    /**
     * The prefix is an optional '+' followed by one of the listed two- or three-digit forms, such
     * as "+34". The number must be 9 to 20 digits with no separators. Both patterns are compiled
     * on each call.
     */
    public static boolean isValidPhoneNumber(String prefix, String telephone) {
        //Regex to validate Prefix
        Pattern pBeginning = Pattern.compile("(\\+?([1-9]{2,3}|0[1-9]{2}|0{1,2}[1-9]|[0-9][1-9][0-9]|[1-9][0-9]))");
        //RegEx to check number with 9 to 20 digits
        Pattern pPhone = Pattern.compile("\\d{9,20}");
        return pBeginning.matcher(prefix).matches() && pPhone.matcher(telephone).matches();
    }

    /**
     * Foreign plates are accepted unchecked, even when empty. Spanish plates must be non-blank and
     * pass isValidSpainNewPlate or isValidSpainModernAntiquePlate.
     */
    public static boolean isValidPlate(String plate, boolean isForeign) {
        LogHelper.d(TAG, "isValidPlate, plate: " + plate  + " is foreing: " + isForeign);
        boolean IS_VALID = true;

        if (!isForeign) {
            IS_VALID = !(StringsHelper.isEmpty(plate));
            if (IS_VALID)
                IS_VALID = isValidSpainNewPlate(plate) || isValidSpainModernAntiquePlate(plate);
        }
        LogHelper.d(TAG, "isValidPlate ret: " + IS_VALID);
        return IS_VALID;
    }

    /**
     * Splits on hyphens and is case-sensitive. Three groups need 1-3 letters, four digits and 1-2
     * letters, as in "M-1234-AB". With two groups, a leading letter needs 5 or 6 digits after it
     * ("M-12345"); otherwise the plate must be four digits followed by three letters ("1234-ABC").
     * A plate shorter than six characters or without a hyphen fails.
     */
    private static boolean isValidSpainModernAntiquePlate(String plate) {
        boolean IS_VALID = true;
        String plateAux = plate;
        if (plateAux != null && plateAux.length() >= 6) {
            String grupos[] = plateAux.split("[-]");
            int grupo1 = 0, grupo2 = 1;
            if (grupos.length == 3) {
                if (!grupos[grupo1].matches("^[A-Z]$") &&
                        !grupos[grupo1].matches("^[A-Z][A-Z]$")
                        && !grupos[grupo1].matches("^[A-Z][A-Z,/][A-Z]$")) {
                    IS_VALID = false;
                } else if (!grupos[grupo2].matches("^[0-9][0-9][0-9][0-9]$")) {
                    IS_VALID = false;
                } else if (!grupos[grupo2 + 1].matches("^[A-Z]$") &&
                        !grupos[grupo2 + 1].matches("^[A-Z][A-Z]$")) {
                    IS_VALID = false;
                }
            } else if (grupos.length == 1) {
                IS_VALID = false;
            } else {
                // The first character of the first group decides which group holds the letters and
                // which holds the digits.
                if (grupos.length > 0 && grupos[0].length() > 0 && String.valueOf(grupos[0].charAt(0)).matches("[A-Z]")) {
                    grupo1 = 0;
                    grupo2 = 1;
                } else {
                    grupo1 = 1;
                    grupo2 = 0;
                }

                if (grupo1 == 1 && (!grupos[grupo1].matches("^[A-Z][A-Z,/][A-Z]$") || !grupos[grupo2].matches("^[0-9][0-9][0-9][0-9]$"))) {
                    IS_VALID = false;
                } else if (grupo1 == 0 && !grupos[grupo2].matches("^[0-9][0-9][0-9][0-9][0-9]$") && !grupos[grupo2].matches("^[0-9][0-9][0-9][0-9][0-9][0-9]$")) {
                    IS_VALID = false;
                } else if (grupos.length > grupo1 && !grupos[grupo1].matches("^[A-Z]$") &&
                        !grupos[grupo1].matches("^[A-Z][A-Z]$") && !grupos[grupo1].matches("^[A-Z][A-Z,/][A-Z]$")) {
                    IS_VALID = false;
                } else if (grupos.length > grupo2 && !grupos[grupo2].matches("^[0-9][0-9][0-9][0-9][0-9][0-9]$")
                        && !grupos[grupo2].matches("^[0-9][0-9][0-9][0-9][0-9]$") && !grupos[grupo2].matches("^[0-9][0-9][0-9][0-9]$")) {
                    IS_VALID = false;
                }
            }
        } else
            IS_VALID = false;
        return IS_VALID;
    }

    /**
     * The plate is upper-cased first. It must then be four digits, a hyphen and three letters
     * whose first comes from the listed class without vowels, as in "1234-BCD", or the same with a
     * leading "C-".
     */
    private static boolean isValidSpainNewPlate(String plate) {
        String plateAux = plate.toUpperCase();
        Pattern oldPattern = Pattern.compile("C-[0-9][0-9][0-9][0-9]-[B,C,D,F,G,H,J-N,P-T,V-Z][A-Z][A-Z]");
        Matcher matcher = oldPattern.matcher(plateAux);
        boolean isOldPlate = matcher.matches();
        Pattern newPattern = Pattern.compile("[0-9][0-9][0-9][0-9]-[B,C,D,F,G,H,J-N,P-T,V-Z][A-Z][A-Z]");
        matcher = newPattern.matcher(plateAux);
        boolean isNewPlate = matcher.matches();
        isNewPlate = isNewPlate || isOldPlate;
        return isNewPlate;
    }
}
