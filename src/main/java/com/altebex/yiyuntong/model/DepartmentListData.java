/*
 * Stores a department's id, name and dbcId as a LitePal-backed row and passes it between Android
 * components as a Parcelable. The three fields travel through the parcel and come back unchanged.
 */
package com.altebex.yiyuntong.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.litepal.crud.DataSupport;

//获取部门列表model
public class DepartmentListData extends DataSupport implements Parcelable{
    /**
     * A primitive int, so an unset id reads as 0.
     */
    private int departmentId;//部门Id
    private String departmentName;//部门名称
    private String dbcId;

    public int getDepartmentId() {
        return departmentId;
    }

    public void setDepartmentId(int departmentId) {
        this.departmentId = departmentId;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public String getDbcId() {
        return dbcId;
    }

    public void setDbcId(String dbcId) {
        this.dbcId = dbcId;
    }

    /**
     * describeContents()  这个方法用来返回类的文件描述信息，一般情况下返回值都是0
     */
    @Override
    public int describeContents(){
        return 0;
    }

    /**
     * writeToParcel() 用来执行序列化的过程，在这个方法中我们需要将我们类里面的属性
     * 依次使用Parcel
     * 的writeXxxxx()方法来写入，顺序不能错，写入字段的类型需要和读取字段的类型保持一致
     */
    @Override //根据属性顺序写入Java对象
    public void writeToParcel(Parcel dest, int flags){
        // A parcel keeps no field labels. If departmentName and dbcId were swapped in only one of
        // these two methods, the name would arrive in dbcId.
        dest.writeInt(this.departmentId);
        dest.writeString(this.departmentName);
        dest.writeString(this.dbcId);
    }

    /**
     * Required because declaring the Parcel constructor removes Java's implicit default
     * constructor, so new DepartmentListData() would not compile without this one.
     */
    public DepartmentListData() {
    }

    /**
     * 参数Parcel就是包含着反序列化类的实例
     */
    public DepartmentListData(Parcel in) {
        // Reads back in the same int, string, string order that writeToParcel wrote.
        this.departmentId = in.readInt();
        this.departmentName = in.readString();
        this.dbcId = in.readString();
    }

    /**
     * 成员变量 CREATOR 必须创建否则会抛出异常 Class must have a static field name "CREATOR"
     * “反序列化”对象需要一个实现了Parcelable.Creator接口的“CREATOR”变量，而且该变量的名字必须为CREATOR，否则会报错
     * “反序列化”有了这个CREATOR变量，我们就可以在反序列化类的时候使用这个CREATOR变量了
     */
    public static final Parcelable.Creator<DepartmentListData> CREATOR=new Parcelable.Creator<DepartmentListData>(){
        //重写的 createFromParcel() 方法中需要调用 Parcelable 类对象的构造方法，使用 Parcel 类的 readXxxx() 方法来获取对象数据，
        // 这里同样要注意顺序不能错，字段类型要相同
        @Override
        public DepartmentListData createFromParcel(Parcel in) {
            return new DepartmentListData(in);
        }
        @Override
        public DepartmentListData[] newArray(int size) {
            return new DepartmentListData[size];
        }
    };
}
