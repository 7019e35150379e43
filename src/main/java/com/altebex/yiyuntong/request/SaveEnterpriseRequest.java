/*
 * Submits enterprise licence details: company name and registration number, the licence attachment
 * id, the verification type, and the legal representative's id-card attachment id, name and
 * mobile. It overrides replenishJsonBody and writes each field straight into the JSON body
 * supplied by the base request, rather than wrapping an object under a form parameter. The
 * response is not read, and the result is always null.
 */
package com.altebex.yiyuntong.request;

import com.altebex.yiyuntong.net.BaseHttpApi;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 上传企业营业执照信息
 */
public class SaveEnterpriseRequest extends BaseHttpApi<String> {

    //企业/店面名称
    private String company;
    //企业/店面注册号
    private String companyLicense;
    //营业执照附件id
    private Integer licenseFile;
    //认证类型
    private int companyType;
    //法人身份证附件id
    private Integer legalFile;
    //法人姓名
    private String legalName;
    //法人手机号
    private String legalMobile;


    @Override
    protected String parseJson(JSONObject response) throws Exception {
        return parseData(response);
    }

    public SaveEnterpriseRequest() {
        super("/phone/auth/enterprise/saveEnterprise");
    }

    @Override
    protected void replenishJsonBody(JSONObject params) {
        super.replenishJsonBody(params);
        try {
            params.put("company",company);
            params.put("companyLicense",companyLicense);
            // licenseFile and legalFile are boxed Integers, so an unset attachment id is null and
            // org.json drops the key. companyType is a primitive, so it is always sent and
            // defaults to 0.
            params.put("licenseFile",licenseFile);
            params.put("companyType",companyType);
            params.put("legalFile",legalFile);
            params.put("legalName",legalName);
            params.put("legalMobile",legalMobile);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析数据
     */
    protected String parseData(JSONObject response) throws Exception {
        return null;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setCompanyLicense(String companyLicense) {
        this.companyLicense = companyLicense;
    }

    public void setLicenseFile(Integer licenseFile) {
        this.licenseFile = licenseFile;
    }

    public void setCompanyType(int companyType) {
        this.companyType = companyType;
    }

    public void setLegalFile(Integer legalFile) {
        this.legalFile = legalFile;
    }

    public void setLegalName(String legalName) {
        this.legalName = legalName;
    }

    public void setLegalMobile(String legalMobile) {
        this.legalMobile = legalMobile;
    }

    /**
     * These getters return null until the matching setter has been called with a value.
     */
    public Integer getLicenseFile() {
        return licenseFile;
    }

    public Integer getLegalFile() {
        return legalFile;
    }
}
