package com.gartatec.gartatec.models;

/**
 * The home page's HTML.
 */
public class HomeData {

    private String html;

    public String getHtml() {
        return html;
    }
}
