/*
 * Read-only record of an employee's name, ADAccount and ID.
 */
package com.galdefen.entity;

public class EmployeeModel {
    private String Name;
    private String ADAccount;
    private String ID;

    public EmployeeModel(String name, String ADAccount, String ID) {
        Name = name;
        this.ADAccount = ADAccount;
        this.ID = ID;
    }

    public String getName() {
        return Name;
    }

    public String getADAccount() {
        return ADAccount;
    }

    public String getID() {
        return ID;
    }

    /**
     * Quotes each value, for example EmployeeModel{Name='A', ADAccount='b', ID='1'}; null values
     * print as null inside the quotes.
     */
    @Override
    public String toString() {
        return "EmployeeModel{" +
                "Name='" + Name + '\'' +
                ", ADAccount='" + ADAccount + '\'' +
                ", ID='" + ID + '\'' +
                '}';
    }
}
