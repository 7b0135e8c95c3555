/*
 * Plain holder for a knowledge entry: an int id, one image string, an image list, a group code, a
 * title and content. The full constructor assigns all six fields in parameter order; the empty one
 * leaves Id at 0 and the rest null. The constructor and setter store the given list by reference,
 * so later changes to the caller's list show through getKnowledgeImgList.
 */
package com.galdefen.Recipe.data.model;

import java.io.Serializable;
import java.util.List;

public class RecipeKnowledge implements Serializable{

    /**
     * Unlike the String ids of the other models here, Id is an int, so an unset value reads as 0
     * rather than null.
     */
    private int Id;
    private String KnowledgeImg;
    private String KnowledgeGroupCode;
    private String Title;
    private String Content;
    private List<String> KnowledgeImgList;

    public RecipeKnowledge(int Id, String KnowledgeImg, String KnowledgeGroupCode, String Title, String Content, List<String> KnowledgeImgList) {
        this.Id = Id;
        this.KnowledgeImg = KnowledgeImg;
        this.KnowledgeGroupCode = KnowledgeGroupCode;
        this.Title = Title;
        this.Content = Content;
        this.KnowledgeImgList = KnowledgeImgList;
    }

    public RecipeKnowledge() {
    }

    public int getId() {
        return Id;
    }

    public void setId(int Id) {
        this.Id = Id;
    }

    public String getKnowledgeImg() {
        return KnowledgeImg;
    }

    public void setKnowledgeImg(String KnowledgeImg) {
        this.KnowledgeImg = KnowledgeImg;
    }

    public String getKnowledgeGroupCode() {
        return KnowledgeGroupCode;
    }

    public void setKnowledgeGroupCode(String KnowledgeGroupCode) {
        this.KnowledgeGroupCode = KnowledgeGroupCode;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String Title) {
        this.Title = Title;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String Content) {
        this.Content = Content;
    }

    public List<String> getKnowledgeImgList() {
        return KnowledgeImgList;
    }

    public void setKnowledgeImgList(List<String> KnowledgeImgList) {
        this.KnowledgeImgList = KnowledgeImgList;
    }
}
