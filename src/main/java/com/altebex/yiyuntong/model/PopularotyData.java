/*
 * Holds one entry of a per-user ranking: a target user id, a name, a photo, a total kept as text
 * and a post name. Only the photo getter does any work: it turns a bare file name into a full
 * address.
 */
package com.altebex.yiyuntong.model;

import com.altebex.yiyuntong.net.ApiClient;

public class PopularotyData {
    String touserid,username,userphoto,total,postname;

    public String getTouserid() {
        return touserid;
    }

    public void setTouserid(String touserid) {
        this.touserid = touserid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUserphoto() {
        if (userphoto == null || userphoto.trim().equals("")){
            return userphoto;
        }
        String s;
        if(userphoto.contains("http://") || userphoto.contains("https://")){
            s=userphoto;
        }else{
            s= ApiClient.getBaseUrl()+"/files/oa/Pimg/"+userphoto;
        }
        return s;
    }

    public void setUserphoto(String userphoto) {
        this.userphoto = userphoto;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getPostname() {
        return postname;
    }

    public void setPostname(String postname) {
        this.postname = postname;
    }

    public PopularotyData(String touserid, String username, String userphoto, String total, String postname) {
        this.touserid = touserid;
        this.username = username;
        // The raw value is stored here, and the address is built again on each getUserphoto call.
        this.userphoto = userphoto;
        this.total = total;
        this.postname = postname;
    }

    public PopularotyData() {
    }
}
