package com.zaltaria.flightbible.components.citypicker;

/**
 * A city of the city picker: its Chinese name (without 市) and its pinyin in lower case.
 */
public class City {

    private String name;
    private String pinyin;

    public City(String name, String pinyin) {
        this.name = name;
        this.pinyin = pinyin;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    /** Upper-case first letter of the pinyin, the section the city is listed under; "#" if none. */
    public String getLetter() {
        if (pinyin == null || pinyin.length() == 0) {
            return "#";
        }
        char first = Character.toUpperCase(pinyin.charAt(0));
        return first >= 'A' && first <= 'Z' ? String.valueOf(first) : "#";
    }
}
