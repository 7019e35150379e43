/*
 * Describes a vote with its options and the voters behind each option, built as three nested
 * levels. Vote holds lists of Option, each Option holds VoteUser entries, and each VoteUser holds
 * an Ids key. The nested types are non-static inner classes, so an Option can only be created
 * through an existing Vote (vote.new Option()), and a VoteUser only through an Option.
 */
package com.altebex.yiyuntong.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Vote extends ServerResponse {
    private String votestatetype;
    private String createuser;
    private String votetype;
    private long starttime;
    private int voteid;
    private long updatetime;
    private String filename;
    private boolean end;
    private long endtime;
    private long createtime;

    private String creator;
    private String title;

    private int totalPoll;
    /**
     * Both lists start empty, so getOaVoteoptions and getMyOptions return a usable list until a
     * setter replaces it; passing null to a setter removes that guarantee.
     */
    private List<Option> oaVoteoptions = new ArrayList<Option>();
    private List<Option> myOptions = new ArrayList<Option>();
    
    /**
     * Starts false on every new instance, and within this class only setExpanded changes it.
     */
    private boolean isExpanded = false;
    
    /**
     * The single-choice and multi-choice codes are held as the Strings "0" and "1", so any
     * comparison must use equals rather than ==.
     */
    public static final String TYPE_SINGLE = "0";
    public static final String TYPE_MULTI = "1";
    /**
     * The anonymity codes reuse the same "0" and "1" values as the type codes, so a value alone
     * does not tell which constant set it belongs to.
     */
    public static final String ANONYMOUS_TRUE = "1";
    public static final String ANONYMOUS_FALSE = "0";

    public boolean isExpanded() {
        return isExpanded;
    }

    public void setExpanded(boolean isExpanded) {
        this.isExpanded = isExpanded;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public int getVoteid() {
        return voteid;
    }

    public void setVoteid(int voteid) {
        this.voteid = voteid;
    }

    public String getVotestatetype() {
        return votestatetype;
    }

    public void setVotestatetype(String votestatetype) {
        this.votestatetype = votestatetype;
    }

    public String getCreateuser() {
        return createuser;
    }

    public void setCreateuser(String createuser) {
        this.createuser = createuser;
    }

    public boolean isEnd() {
        return end;
    }

    public void setEnd(boolean end) {
        this.end = end;
    }

    public long getStarttime() {
        return starttime;
    }

    public void setStarttime(long starttime) {
        this.starttime = starttime;
    }

    public long getUpdatetime() {
        return updatetime;
    }

    public void setUpdatetime(long updatetime) {
        this.updatetime = updatetime;
    }

	public List<Option> getMyOptions() {
		return myOptions;
	}

	public void setMyOptions(List<Option> myOptions) {
		this.myOptions = myOptions;
	}

	public long getEndtime() {
		return endtime;
	}

	public void setEndtime(long endtime) {
		this.endtime = endtime;
	}

	public String getVotetype() {
        return votetype;
    }

    public void setVotetype(String votetype) {
        this.votetype = votetype;
    }

    public long getCreatetime() {
        return createtime;
    }

    public void setCreatetime(long createtime) {
        this.createtime = createtime;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Deprecated
    public int getTotalPoll() {
        return totalPoll;
    }

    public void setTotalPoll(int totalPoll) {
        this.totalPoll = totalPoll;
    }

    public List<Option> getOaVoteoptions() {
        return oaVoteoptions;
    }

    public void setOaVoteoptions(List<Option> oaVoteoptions) {
        this.oaVoteoptions = oaVoteoptions;
    }

    /**
     * One choice in the vote, holding optionname, count, the voters in oaVoteusers and an
     * isChecked flag. Its id is a VoteUser object rather than a number, so option identity is read
     * through that object.
     */
    public class Option implements Serializable {
    	private VoteUser id;
        private int count;
        private String optionname;
        /**
         * Unlike the outer lists, this one starts null, so callers must check it before iterating.
         */
        private List<VoteUser> oaVoteusers;
        private boolean isChecked;

        public VoteUser getId() {
			return id;
		}

		public void setId(VoteUser id) {
			this.id = id;
		}

        public List<VoteUser> getOaVoteusers() {
			return oaVoteusers;
		}

		public void setOaVoteusers(List<VoteUser> oaVoteusers) {
			this.oaVoteusers = oaVoteusers;
		}

		public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public String getOptionname() {
            return optionname;
        }

        public void setOptionname(String optionname) {
            this.optionname = optionname;
        }

        public boolean isChecked() {
            return isChecked;
        }

        public void setChecked(boolean isChecked) {
            this.isChecked = isChecked;
        }
        
        /**
         * One vote cast on an option, with a creation time, the option and vote numbers, and a
         * composite Ids key.
         */
        public class VoteUser implements Serializable {
        	private long creationtime;
        	private int optionid;
        	private int voteid;
        	private Ids id;
        	
        	public long getCreationtime() {
				return creationtime;
			}

			public void setCreationtime(long creationtime) {
				this.creationtime = creationtime;
			}

			public Ids getId() {
				return id;
			}

			public void setId(Ids id) {
				this.id = id;
			}

			public int getOptionid() {
				return optionid;
			}

			public void setOptionid(int optionid) {
				this.optionid = optionid;
			}

			public int getVoteid() {
				return voteid;
			}

			public void setVoteid(int voteid) {
				this.voteid = voteid;
			}

			/**
			 * Composite key of optionid, voteid and userid. Its optionid and voteid repeat the
			 * enclosing VoteUser's fields, and nothing here keeps the two copies in step.
			 */
			public class Ids implements Serializable {
        		private int optionid;
        		private int voteid;
        		private String userid;
				public int getOptionid() {
					return optionid;
				}
				public void setOptionid(int optionid) {
					this.optionid = optionid;
				}
				
				public int getVoteid() {
					return voteid;
				}
				public void setVoteid(int voteid) {
					this.voteid = voteid;
				}
				public String getUserid() {
					return userid;
				}
				public void setUserid(String userid) {
					this.userid = userid;
				}
        		
        		
        	}
        	
        	
        }
    }
}
