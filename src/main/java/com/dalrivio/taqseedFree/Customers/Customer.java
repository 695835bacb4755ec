/*
 * Holds one entry of the customer list: database id, display number, name, age, job, phone,
 * free-text info and a type code. CustomerAdapter uses type as the view type, 0 for a customer row
 * and 1 for an ad slot, so ad placeholders can sit in the same list as real customers.
 */
package com.dalrivio.taqseedFree.Customers;

public class Customer {
    private int id;
    private  int number;
    private String name;
    private String age,job,phone;
    private String info;
    /**
     * 0 or 1 in CustomerAdapter; an unset value is 0, so a new Customer is treated as a customer
     * row.
     */
    private int type;


    public String getAge() {
        return age;
    }

    public int getId() {
        return id;
    }

    public String getInfo() {
        return info;
    }

    public String getJob() {
        return job;
    }

    public String getName() {
        return name;
    }

    public int getNumber() {
        return number;
    }

    public String getPhone() {
        return phone;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Alias of getPhone; both getter and setter pairs read and write the same phone field.
     */
    public String getPhoneNumber() {
        return phone;
    }

    public void setPhoneNumber(String phone) {
        this.phone = phone;
    }
}
