package com.altebex.yiyuntong.model;

import android.text.style.ForegroundColorSpan;
import java.io.Serializable;

/**
 * A topic with id, name, description, picture, liveness count and owning user id. It also holds a
 * color span used when the topic is displayed.
 */
public class Topic implements Serializable {
    private String description;
    private String id;
    /**
     * liveness is an int and has no setter here.
     */
    private int liveness;
    private String pic;
    /**
     * Being transient, span is skipped by Java serialization, so a deserialized Topic has a null
     * span until setSpan is called again.
     */
    private transient ForegroundColorSpan span;
    private String topic;
    private String userid;

    public String getDescription() {
        return description;
    }

    public String getId() {
        return id;
    }

    public int getLiveness() {
        return liveness;
    }

    public String getPic() {
        return pic;
    }

    public ForegroundColorSpan getSpan() {
        return span;
    }

    public String getTopic() {
        return topic;
    }

    public String getUserid() {
        return userid;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setSpan(ForegroundColorSpan span) {
        this.span = span;
    }
}
