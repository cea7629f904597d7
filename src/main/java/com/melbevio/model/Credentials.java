/*
 * Holds a user name and password as two Gson-exposed strings, both null until set, with
 * pass-through accessors and no validation.
 */
package com.melbevio.model;

public class Credentials extends BaseModel {

@com.google.gson.annotations.Expose
public String userName;
@com.google.gson.annotations.Expose
public String password;

public String getUserName() {
return userName;
}

public String getPassword() {
return password;
}

public void setUserName(String userName) {
this.userName = userName;
}

public void setPassword(String password) {
this.password = password;
}

}
