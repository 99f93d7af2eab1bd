package com.sydarex.emoji.keyboard.theme.bean;

import java.io.Serializable;

/**
 * An online theme handed to ThemeDetailActivity: its preview image and its download link.
 */
public class OnlineThemeInfo implements Serializable {
    /**
     * No serialVersionUID is declared, so adding or renaming fields changes the computed one.
     */
    public String icon;
    public String url;
}
