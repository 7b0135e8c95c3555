package com.galdefen.healthCheck.model;

public class HealthPolicy implements java.io.Serializable {
}
