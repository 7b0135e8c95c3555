package com.galdefen.Recipe.data.model;

/**
 * Title row of one recipe step in the detail steps list: the step's title and text, and the
 * translation the user asked for with its target language (empty when none).
 */
public class RecipeStepHeader {

    private String mTitle;
    private String mContent;
    private String mTranslation;
    private String mTranslationLanguage;

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getContent() {
        return mContent;
    }

    public void setContent(String content) {
        mContent = content;
    }

    public String getTranslation() {
        return mTranslation;
    }

    public void setTranslation(String translation) {
        mTranslation = translation;
    }

    public String getTranslationLanguage() {
        return mTranslationLanguage;
    }

    public void setTranslationLanguage(String translationLanguage) {
        mTranslationLanguage = translationLanguage;
    }
}
