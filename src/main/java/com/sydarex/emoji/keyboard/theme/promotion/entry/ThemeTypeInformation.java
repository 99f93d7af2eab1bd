package com.sydarex.emoji.keyboard.theme.promotion.entry;

/**
 * Theme type and the keyboard and messaging packages it applies to, as the package list sends
 * them: {"type": "KM", "keyboard": "...", "message": "..."}.
 */
public class ThemeTypeInformation {
    /**
     * The field names are the JSON keys shown above.
     */
    public String type;
    public String keyboard;
    public String message;
}
