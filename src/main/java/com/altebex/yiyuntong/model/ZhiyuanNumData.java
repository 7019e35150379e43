package com.altebex.yiyuntong.model;

import java.io.Serializable;


public class ZhiyuanNumData extends ToDoFormData implements Serializable{
    private int total;
    public ZhiyuanNumData(int total) {
        this.total = total;
        // Only this constructor keeps amount in step with total, and a later setTotal leaves
        // amount unchanged.
        setAmount(total);
    }

    public ZhiyuanNumData(){

    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
