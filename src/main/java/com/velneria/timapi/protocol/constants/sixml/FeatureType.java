/*
 * Maps each SIXML feature to the exact text that names it on the wire, and turns such text back
 * into a constant. Every one of the 57 constants stores its string in value, grouped by prefix
 * such as sixml:, pay:, pp:, hw: or config:. Both lookups scan the constants in declaration order
 * and compare whole strings, case-sensitively. They differ only on text that matches no constant:
 * withValue throws and withValueIfValid returns null.
 */
package com.velneria.timapi.protocol.constants.sixml;

public enum FeatureType {
    /**
     * The string, not the constant name, is what lookups compare against, so changing one changes
     * which incoming text is recognised.
     */
    SIXML_GUIDES("sixml:Guides"),
    SIXML_PROTOCOL_LEVEL("sixml:ProtocolLevel"),
    SIXML_STATUS_FUNCTIONS("sixml:StatusFunctions"),
    SIXML_ADMIN_FUNCTIONS("sixml:AdminFunctions"),
    SIXML_FINANCIAL_TRANSACTIONS("sixml:FinancialTransactions"),
    SIXML_NON_FINANCIAL_TRANSACTIONS("sixml:NonFinancialTransactions"),
    SIXML_REMOTE_FUNCTIONS("sixml:RemoteFunctions"),
    SIXML_DIALOG_FUNCTIONS("sixml:DialogFunctions"),
    SIXML_AUTO_COMMIT("sixml:AutoCommit"),
    SIXML_AUTO_SHIFT_MANAGEMENT("sixml:AutoShiftManagement"),
    SIXML_AUTO_SHUTTER_MANAGEMENT("sixml:AutoShutterManagement"),
    SIXML_SLEEP_TIMER("sixml:SleepTimer"),
    SIXML_SW_UPDATE_INFORMATION("sixml:SwUpdateInformation"),
    SIXML_REQUEST_REPETITION("sixml:RequestRepetition"),
    SIXML_ALLOW_CLOSED_CARD_INSERTION("sixml:AllowClosedCardInsert"),
    SIXML_FAST_NOTIFICATION_MODE("sixml:FastNtfMode"),
    SIXML_PERSISTENT_STATE("sixml:PersistentState"),
    SIXML_CUSTOM_INIT_TRANSACTION_SCREEN("sixml:CustomInitTrxScreen"),
    SIXML_WAKE_UP("sixml:WakeUpPossible"),
    SIXML_LONG_ECR_INFO_SUPPORTED("sixml:LongEcrInfoSupported"),
    THIRD_PARTY_APPS("sixml:ThirdPartyApps"),
    PAYMENT_DCC("pay:Dcc"),
    PAYMENT_DECLINED_RECEIPTS("pay:DeclinedReceipts"),
    PAYMENT_PARTIAL_APPROVAL("pay:PartialApproval"),
    PAYMENT_PARTIAL_COMMIT("pay:PartialCommit"),
    GIFTCARD_FUNCTIONS("pp:Giftcard"),
    CREDENTIAL_ON_FILE("pp:CredentialOnFile"),
    DEFERRED_AUTHORISATION("pp:DeferredAuthorisation"),
    PAYMENT_ACCOUNT_SELECTION("pay:AccountSelection"),
    PAYMENT_MCR("pay:MCR"),
    PAYMENT_SURCHARGE("pay:Surcharge"),
    ACCESSIBILITY_OPTIONS("pp:Accessibility"),
    EP2_AVAILABLE("pp:ep2:Available"),
    EP2_DCC("pp:ep2:Dcc"),
    EP2_DECLINED_RECEIPTS("pp:ep2:DeclinedReceipts"),
    EP2_MULTI_ACCOUNT_SELECTION("pp:ep2:MultiAccountSelection"),
    EP2_MULTI_CONTRACT_SELECTION("pp:ep2:MultiContractSelection"),
    EP2_INSTALLMENT("pp:ep2:Installment"),
    EP2_REFERENCED_TRANSACTIONS("pp:ep2:ReferencedTransactions"),
    EP2_GIFTCARD_FUNCTIONS("pp:ep2:Giftcard"),
    EP2_CREDENTIAL_ON_FILE("pp:ep2:CredentialOnfile"),
    EP2_DEFERRED_AUTHORISATION("pp:ep2:DeferredAuthorisation"),
    EP2_AGE_CHECK("pp:ep2:AgeCheck"),
    OWN_RISK2_TRANSACTIONS("pp:ep2:OwnRisk2"),
    CTAP_AVAILABLE("pp:ctap:Available"),
    HARDWARE_PRINTER_INSTALLED("hw:Printer:Installed"),
    HARDWARE_DISPLAY_CARDHOLDER_INSTALLED("hw:Display:Cardholder:Installed"),
    HARDWARE_DISPLAY_MERCHANT_INSTALLED("hw:Display:Merchant:Installed"),
    HARDWARE_SETTING_DISPLAY_BRIGHTNESS("hw:Setting:Display:Brightness"),
    HARDWARE_SETTING_DISPLAY_CONTRAST("hw:Setting:Display:Contrast"),
    HARDWARE_SETTING_TONES_ALERT("hw:Setting:Tones:Alert"),
    HARDWARE_SETTING_TONES_KEYPAD("hw:Setting:Tones:Keypad"),
    HARDWARE_SETTING_TERMINAL_LANGUAGE("hw:Setting:Language"),
    HARDWARE_SETTING_POWER_MANAGEMENT_MODE("hw:Setting:PowerMode"),
    HARDWARE_LIST_SUPPORTED_DISPLAY_LANGUAGES("hw:SupportedLanguages"),
    CONFIGURED_FINANCIAL_TRANSACTIONS("config:FinancialTransactions"),
    LICENSE_BITMAP("config:LicenseBitmap");

    /**
     * The exact wire text, kept as given to the constructor and compared with equals in both
     * lookups.
     */
    public final String value;

    FeatureType(String value) {
        this.value = value;
    }

    /**
     * Scans values() in declaration order and returns the first constant whose text equals the
     * argument. Unknown text throws IllegalArgumentException with no message. A null argument also
     * throws, because equals(null) is false for every constant.
     */
    public static FeatureType withValue(String value) {
        for (FeatureType type : values()) {
            if (type.value.equals(value)) {
                return type;
            }
        }

        // Reached only after all constants fail to match, including when the argument is null.
        throw new IllegalArgumentException();
    }

    /**
     * Same scan as withValue, but unknown or null text yields null instead of an exception, so
     * callers must check the result.
     */
    public static FeatureType withValueIfValid(String value) {
        for (FeatureType type : values()) {
            if (type.value.equals(value)) {
                return type;
            }
        }
        return null;

    }
}
