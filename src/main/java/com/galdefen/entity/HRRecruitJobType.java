package com.galdefen.entity;

import android.graphics.Bitmap;

/**
 * One job type row: its name, its icon (may be null) and how many jobs it holds.
 */
public class HRRecruitJobType {
    private String Name;
    private Bitmap Image;
    private String JobCount;

    public HRRecruitJobType(String name, Bitmap image, String jobCount) {
        this.Name = name;
        this.Image = image;
        this.JobCount = jobCount;
    }

    public String getName() {
        return Name;
    }

    public Bitmap getImage() {
        return Image;
    }

    public String getJobCount() {
        return JobCount;
    }
}
