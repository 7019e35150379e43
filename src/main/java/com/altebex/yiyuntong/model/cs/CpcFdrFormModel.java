/*
 * Holds the fields for creating a new folder under a parent described by a CFileModel. The
 * constructor takes the parent's fdrId as folderId and its idPath unchanged. It extends the
 * parent's type path by one segment and sets the private-area flag from areatag. Every other field
 * keeps its initializer default. creator is read from the UserSession access token in a field
 * initializer, which runs before the constructor body.
 */
package com.altebex.yiyuntong.model.cs;

import com.altebex.yiyuntong.session.UserSession;

/**
 * 说明：新建文件夹传递数据模式
 */
public class CpcFdrFormModel  {
    private int folderId; //文件夹上级Id
    private String fdrName; //文件夹名称
    /**
     * The constructor assigns rev and revLabel these same values again, so they are 0 and "0"
     * either way.
     */
    private int rev = 0; //文件夹版本，默认0
    private String  docName; //文件夹标签
    private String revLabel = "0"; //默认0
    private int clas = 0; //用户类型
    private int stat = 2; //文件夹状态 2正常 4沉底
    private int flag = 1;//默认1
    private int locked = 0; //文档加锁 0不加锁，1加锁
    private int inspect = 0; //文档检出 0不检出，1检出
    /**
     * This initializer runs on each construction, before the constructor body, so the token
     * current at that moment is captured.
     */
    private String creator = UserSession.getInstance().getAccessToken(); //文档创建人
    private String createTime;//创建时间
    private String updator; //更新人
    private String updatetime;//更新时间
    private String updatereason;//更新原因
    private int issecret = 0;  //是否是密码文档 0不是，1是
    private int actived = 2; //是否是活动文档
    /**
     * Holds the parent's idPath as is; unlike typepath, the constructor adds no segment to it.
     */
    private String idPath;  //  当前文件夹的Id序列
    private String typepath;  // 当前文件夹的type序列
    private String note; //备注
    private int attribute = 1;   //默认1
    private int sourceid = 0; //默认0
    /**
     * Neither usedspace nor maxsapce is set by the constructor; both go out as 0 unless a setter
     * changes them.
     */
    private long usedspace= 0; //已使用空间
    private long  maxsapce = 0; //最大空间
    private int collect = 0; // 文件夹是否收藏；0:否；1:是
    private int isPrivateArea=0;//0-非私有，1-私有

    public CpcFdrFormModel(CFileModel cFileModel,String fdrName,int areatag) {
        super();
        // The parent's ID becomes folderId, so the new folder is created inside cFileModel.
        this.folderId=cFileModel.getFdrId();
        this.fdrName=fdrName;
        this.rev=0;
        this.revLabel="0";
        this.idPath=cFileModel.getIdPath();
        // Adds the text "2" followed by one backslash, so a parent type path of 1\3\ becomes
        // 1\3\2\. If the parent's type path is null, string concatenation gives null2\.
        this.typepath=cFileModel.getTypePath()+"2\\";
        // Only an absolute value of 2 marks the folder private. So 2 and -2 do, while 11, which
        // the rename forms accept, does not.
        if(Math.abs(areatag)==2){
            this.isPrivateArea=1;
        }
    }


    public int getFolderId() {
        return folderId;
    }

    public void setFolderId(int folderId) {
        this.folderId = folderId;
    }

    public String getFdrName() {
        return fdrName;
    }

    public void setFdrName(String fdrName) {
        this.fdrName = fdrName;
    }

    public int getRev() {
        return rev;
    }

    public void setRev(int rev) {
        this.rev = rev;
    }

    public String getDocName() {
        return docName;
    }

    public void setDocName(String docName) {
        this.docName = docName;
    }

    public String getRevLabel() {
        return revLabel;
    }

    public void setRevLabel(String revLabel) {
        this.revLabel = revLabel;
    }

    public int getClas() {
        return clas;
    }

    public void setClas(int clas) {
        this.clas = clas;
    }

    public int getStat() {
        return stat;
    }

    public void setStat(int stat) {
        this.stat = stat;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public int getLocked() {
        return locked;
    }

    public void setLocked(int locked) {
        this.locked = locked;
    }

    public int getInspect() {
        return inspect;
    }

    public void setInspect(int inspect) {
        this.inspect = inspect;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getUpdator() {
        return updator;
    }

    public void setUpdator(String updator) {
        this.updator = updator;
    }

    public String getUpdatetime() {
        return updatetime;
    }

    public void setUpdatetime(String updatetime) {
        this.updatetime = updatetime;
    }

    public String getUpdatereason() {
        return updatereason;
    }

    public void setUpdatereason(String updatereason) {
        this.updatereason = updatereason;
    }

    public int getIssecret() {
        return issecret;
    }

    public void setIssecret(int issecret) {
        this.issecret = issecret;
    }

    public int getActived() {
        return actived;
    }

    public void setActived(int actived) {
        this.actived = actived;
    }


    public String getIdPath() {
        return idPath;
    }

    public void setIdPath(String idPath) {
        this.idPath = idPath;
    }

    public String getTypepath() {
        return typepath;
    }

    public void setTypepath(String typepath) {
        this.typepath = typepath;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public int getAttribute() {
        return attribute;
    }

    public void setAttribute(int attribute) {
        this.attribute = attribute;
    }

    public int getSourceid() {
        return sourceid;
    }

    public void setSourceid(int sourceid) {
        this.sourceid = sourceid;
    }

    public long getUsedspace() {
        return usedspace;
    }

    public void setUsedspace(long usedspace) {
        this.usedspace = usedspace;
    }

    public long getMaxsapce() {
        return maxsapce;
    }

    public void setMaxsapce(long maxsapce) {
        this.maxsapce = maxsapce;
    }

    public int getCollect() {
        return collect;
    }

    public void setCollect(int collect) {
        this.collect = collect;
    }

    public int getIsPrivateArea() {
        return isPrivateArea;
    }

    /**
     * Overrides the flag the constructor derived from areatag.
     */
    public void setIsPrivateArea(int isPrivateArea) {
        this.isPrivateArea = isPrivateArea;
    }
}
