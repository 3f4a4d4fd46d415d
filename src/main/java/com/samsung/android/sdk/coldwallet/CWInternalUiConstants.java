/*
 * Package-private constants for internal UI: status values, string keys for the TNC title,
 * content, dialog texts, extras and button, and the CMD_TNC_AGREE command code.
 */
package com.samsung.android.sdk.coldwallet;

interface CWInternalUiConstants {
    int STATUS_NOTHING = 0;
    int STATUS_INTERNAL_UI_OFFSET = 1000;
    /**
     * These resolve to 1001 and 1002, apart from STATUS_NOTHING (0) and the negative CWErrorCode
     * values.
     */
    int STATUS_INTERNAL_UI_CANNOT_GET_ACTIVITY = STATUS_INTERNAL_UI_OFFSET + 1;
    int STATUS_INTERNAL_UI_FINISH_ACTIVITY = STATUS_INTERNAL_UI_OFFSET + 2;

    String EXTRA_KEY_TNC_TITLE = "key_tnc_title";
    String EXTRA_KEY_TNC_CONTENT = "key_tnc_content";
    String EXTRA_KEY_TNC_DIALOG_TITLE = "key_tnc_dialog_title";
    String EXTRA_KEY_TNC_DIALOG_MESSAGE_STRING = "key_tnc_message";
    String EXTRA_KEY_TNC_DIALOG_MESSAGE_CLICKABLE = "key_tnc_message_clickable";
    String EXTRA_KEY_TNC_DIALOG_MESSAGE_CLICKABLE_COLOR = "key_tnc_message_clickable_color";
    String EXTRA_KEY_TNC_EXTRAS = "key_tnc_extras";
    String EXTRA_KEY_TNC_DIALOG_BUTTON = "key_tnc_dialog_button";

    int CMD_TNC_AGREE = 2;
}
