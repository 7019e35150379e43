/*
 * Declares setters for a contact form's id, company, department, name, job, phone, address, email,
 * remark and index, plus a title, and calls to submit or clear the form.
 */
package com.altebex.yiyuntong.mvp.contract3;

/**
 * 联系人信息表单
 */
public interface ContactFormView {

    void setTitle(String title);

    void setId(long id);

    void setCompany(String company);

    void setDepartment(String department);

    void setName(String name);

    void setJob(String job);

    void setPhone(String phone);

    void setAddress(String address);

    void setEmail(String email);

    void setRemark(String s);

    void setIndex(int index);

    void submitForm();

    void clearForm();

}
