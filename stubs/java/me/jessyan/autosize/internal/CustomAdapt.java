// Stand-in for AutoSize's CustomAdapt: an activity's design size for screen adaptation.
package me.jessyan.autosize.internal;

public interface CustomAdapt {
    boolean isBaseOnWidth();

    float getSizeInDp();
}
