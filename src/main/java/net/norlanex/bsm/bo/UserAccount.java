/*
 * Holds one user account's profile, consent, card, vehicle and session values as plain mutable
 * fields, each with a getter and a setter and no logic between them. Values go in only through the
 * setters and come back out unchanged, so any check, conversion or defaulting falls to the
 * callers.
 */
package net.norlanex.bsm.bo;

import java.io.Serializable;

/**
 * If BaseBO is not itself Serializable, its fields are skipped when this object is serialized, and
 * BaseBO needs an accessible no-argument constructor for deserialization to work.
 */
public class UserAccount extends BaseBO implements Serializable {

    /**
     * The fixed UID keeps the stream version stable when fields change, so old serialized data is
     * then read under Java's compatibility rules; changing the UID makes every previously written
     * stream fail to load.
     */
    private static final long serialVersionUID = 2542048011608776177L;

    /**
     * Boolean fields default to false, so an account whose flags were never set reads as having
     * accepted nothing and not being an admin.
     */
    private boolean AcceptedCommercialInfo;
    private boolean AcceptedConditions;
    /**
     * The int IDs default to 0 until set, and a getter cannot tell an unassigned ID from a stored
     * 0.
     */
    private int AcceptedPrivacyPolicyID;
    private int AcceptedServiceConditionID;
    /**
     * String fields stay null until set, so callers must handle null from any of these getters.
     */
    private String AccountState;
    private String AccountType;
    private int ActivityID;
    /**
     * CardLastDigits and PartialPAN are stored independently, and nothing here keeps them
     * consistent with each other.
     */
    private String CardLastDigits;
    private String CardState;
    private boolean ComplaintsMayBePaid;
    private String DocumentNumber;
    private String DocumentType;
    private String Email;
    /**
     * The expiration date is kept as free text, with no parsing or format check in this class.
     */
    private String ExpirationDate;
    private String FullName;
    private boolean IsAdmin;
    private boolean IsInternationalPlate;
    /**
     * The number and its prefix are separate fields, so joining them into one dialable string is
     * left to callers.
     */
    private String MobileNumber;
    private String MobilePrefix;
    private String PartialPAN;
    /**
     * Password and Token are stored and returned exactly as given, with no transformation in this
     * class.
     */
    private String Password;
    private String Plate;
    private String Token;
    private int UserID;
    private String UserState;
    private boolean VehicleMayBeAddedFromMobile;
    private int VehicleTypeID;

    public int getAcceptedPrivacyPolicyID() {
        return AcceptedPrivacyPolicyID;
    }

    public int getAcceptedServiceConditionID() {
        return AcceptedServiceConditionID;
    }

    public String getAccountState() {
        return AccountState;
    }

    public String getAccountType() {
        return AccountType;
    }

    /**
     * The accessors use "ActivityId" casing while the field is ActivityID, so the JavaBeans
     * property derived from them is activityId.
     */
    public int getActivityId() {
        return ActivityID;
    }

    public String getCardLastDigits() {
        return CardLastDigits;
    }

    public String getCardState() {
        return CardState;
    }

    public String getDocumentNumber() {
        return DocumentNumber;
    }

    public String getDocumentType() {
        return DocumentType;
    }

    public String getEmail() {
        return Email;
    }

    public String getExpirationDate() {
        return ExpirationDate;
    }

    public String getFullName() {
        return FullName;
    }

    public String getMobileNumber() {
        return MobileNumber;
    }

    public String getMobilePrefix() {
        return MobilePrefix;
    }

    public String getPartialPAN() {
        return PartialPAN;
    }

    public String getPassword() {
        return Password;
    }

    public String getPlate() {
        return Plate;
    }

    public String getToken() {
        return Token;
    }

    public int getUserID() {
        return UserID;
    }

    public String getUserState() {
        return UserState;
    }

    public int getVehicleTypeID() {
        return VehicleTypeID;
    }

    public boolean isAcceptedCommercialInfo() {
        return AcceptedCommercialInfo;
    }

    public boolean isAcceptedConditions() {
        return AcceptedConditions;
    }

    public boolean isComplaintsMayBePaid() {
        return ComplaintsMayBePaid;
    }

    /**
     * For fields whose names start with "Is", the accessors become isIs… and setIs…, so the
     * derived bean property is isAdmin, not admin.
     */
    public boolean isIsAdmin() {
        return IsAdmin;
    }

    public boolean isIsInternationalPlate() {
        return IsInternationalPlate;
    }

    public boolean isVehicleMayBeAddedFromMobile() {
        return VehicleMayBeAddedFromMobile;
    }

    public void setAcceptedCommercialInfo(boolean acceptedCommercialInfo) {
        AcceptedCommercialInfo = acceptedCommercialInfo;
    }

    public void setAcceptedConditions(boolean acceptedConditions) {
        AcceptedConditions = acceptedConditions;
    }

    public void setAcceptedPrivacyPolicyID(int acceptedPrivacyPolicyID) {
        AcceptedPrivacyPolicyID = acceptedPrivacyPolicyID;
    }

    public void setAcceptedServiceConditionID(int acceptedServiceConditionID) {
        AcceptedServiceConditionID = acceptedServiceConditionID;
    }

    public void setAccountState(String accountState) {
        AccountState = accountState;
    }

    public void setAccountType(String accountType) {
        AccountType = accountType;
    }

    public void setActivityId(int activityId) {
        ActivityID = activityId;
    }

    public void setCardLastDigits(String cardLastDigits) {
        CardLastDigits = cardLastDigits;
    }

    public void setCardState(String cardState) {
        CardState = cardState;
    }

    public void setComplaintsMayBePaid(boolean complaintsMayBePaid) {
        ComplaintsMayBePaid = complaintsMayBePaid;
    }

    public void setDocumentNumber(String documentNumber) {
        DocumentNumber = documentNumber;
    }

    public void setDocumentType(String documentType) {
        DocumentType = documentType;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public void setExpirationDate(String expirationDate) {
        ExpirationDate = expirationDate;
    }

    public void setFullName(String fullName) {
        FullName = fullName;
    }

    public void setIsAdmin(boolean isAdmin) {
        IsAdmin = isAdmin;
    }

    public void setIsInternationalPlate(boolean isInternationalPlate) {
        IsInternationalPlate = isInternationalPlate;
    }

    public void setMobileNumber(String mobileNumber) {
        MobileNumber = mobileNumber;
    }

    public void setMobilePrefix(String mobilePrefix) {
        MobilePrefix = mobilePrefix;
    }

    public void setPartialPAN(String partialPAN) {
        PartialPAN = partialPAN;
    }

    public void setPassword(String password) {
        Password = password;
    }

    public void setPlate(String plate) {
        Plate = plate;
    }

    public void setToken(String token) {
        Token = token;
    }

    public void setUserID(int userID) {
        UserID = userID;
    }

    public void setUserState(String userState) {
        UserState = userState;
    }

    public void setVehicleMayBeAddedFromMobile(boolean vehicleMayBeAddedFromMobile) {
        VehicleMayBeAddedFromMobile = vehicleMayBeAddedFromMobile;
    }

    public void setVehicleTypeID(int vehicleTypeID) {
        VehicleTypeID = vehicleTypeID;
    }
}
