package com.galdefen.India.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * OData list answer: {"d": {"results": [...]}}. T is erased at runtime, so parse with a TypeToken.
 */
public class ODataResults<T> implements Serializable {
    @SerializedName("d")
    private Results<T> d;

    public Results<T> getD() {
        return d;
    }

    public static class Results<T> implements Serializable {
        @SerializedName("results")
        private T results;

        public T getResults() {
            return results;
        }
    }
}
