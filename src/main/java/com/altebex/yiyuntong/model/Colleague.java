/*
 * A LitePal DataSupport model that is also serializable and holds one colleague post. It carries
 * the author, text, audio, two image lists, the praises and replies as nested records, the topics,
 * a praise state and a reply count. Praises and replies are plain serializable nested classes, not
 * database models. Getters hand back the stored lists themselves.
 */
package com.altebex.yiyuntong.model;

import java.io.Serializable;
import java.util.List;
import org.litepal.crud.DataSupport;

public class Colleague extends DataSupport implements Serializable {
    private String address;
    private String audio;
    private String audiosize;
    private String contents;
    private String createdate;
    private String createuser;
    /**
     * An int here, while Reply keeps its docid as text.
     */
    private int docid;
    private List<String> image;
    /**
     * The praise state is held as text, not as a boolean.
     */
    private String ispraise;
    private List<Praise> plist;
    /**
     * A plain int that defaults to 0 and is only changed through setReplay.
     */
    private int replay;
    private List<Reply> rlist;
    private List<Topic> topic;
    private String username;
    private String userphoto;
    private List<String> yimage;
    /**
     * A boolean that defaults to false until setLatestDynamic is called.
     */
    private boolean latestDynamic;
    /**
     * Written by setDbcid only, with no getter here.
     */
    private String dbcid;

    public String getAddress() {
        return address;
    }

    public String getAudio() {
        return audio;
    }

    public String getAudiosize() {
        return audiosize;
    }

    public String getContents() {
        return contents;
    }

    public String getCreatedate() {
        return createdate;
    }

    public String getCreateuser() {
        return createuser;
    }

    public int getDocid() {
        return docid;
    }

    public List<String> getImage() {
        return image;
    }

    public String getIspraise() {
        return ispraise;
    }

    public List<Praise> getPlist() {
        return plist;
    }

    public int getReplay() {
        return replay;
    }

    public List<Reply> getRlist() {
        return rlist;
    }

    public List<Topic> getTopic() {
        return topic;
    }

    public String getUsername() {
        return username;
    }

    public String getUserphoto() {
        return userphoto;
    }

    public List<String> getYimage() {
        return yimage;
    }

    public boolean isLatestDynamic() {
        return latestDynamic;
    }

    public void setDbcid(String dbcid) {
        this.dbcid = dbcid;
    }

    public void setIspraise(String ispraise) {
        this.ispraise = ispraise;
    }

    public void setLatestDynamic(boolean latestDynamic) {
        this.latestDynamic = latestDynamic;
    }

    public void setReplay(int replay) {
        this.replay = replay;
    }

    /**
     * Each praise carries only the user who created it.
     */
    public static class Praise implements Serializable {
        private String createuser;

        public String getCreateuser() {
            return createuser;
        }
    }

    /**
     * A reply with its own author, target user, text and audio. Every field, including docid and
     * linenum, is a string with a getter and no setter.
     */
    public static class Reply implements Serializable {
        private String audio;
        private String audiosize;
        private String contents;
        private String createdate;
        private String createuser;
        private String docid;
        private String linenum;
        private String touser;
        private String touserid;
        private String username;

        public String getAudio() {
            return audio;
        }

        public String getAudiosize() {
            return audiosize;
        }

        public String getContents() {
            return contents;
        }

        public String getCreatedate() {
            return createdate;
        }

        public String getCreateuser() {
            return createuser;
        }

        public String getDocid() {
            return docid;
        }

        public String getLinenum() {
            return linenum;
        }

        public String getTouser() {
            return touser;
        }

        public String getTouserid() {
            return touserid;
        }

        public String getUsername() {
            return username;
        }
    }

    /**
     * Both this setter and setPraise write plist, so the last one called wins.
     */
    public void setPlist(List<Praise> plist) {
        this.plist = plist;
    }

    /**
     * Another name for setPlist that writes the same field.
     */
    public void setPraise(List<Praise> value) {
        this.plist = value;
    }

    public void setRlist(List<Reply> rlist) {
        this.rlist = rlist;
    }
}
