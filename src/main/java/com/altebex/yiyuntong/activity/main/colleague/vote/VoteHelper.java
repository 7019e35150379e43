/*
 * Computes summaries from a Vote's option list. It reports whether the signed-in user appears
 * among any option's voters, the sum of the options' stored counts, and the distinct voters across
 * all options.
 */
package com.altebex.yiyuntong.activity.main.colleague.vote;

import com.altebex.yiyuntong.model.Vote;
import com.altebex.yiyuntong.session.UserSession;

import java.util.ArrayList;
import java.util.List;

public class VoteHelper {

    /**
     * 当前用户是否已投票
     */
    public static boolean isVotedByMe(Vote vote){
        // Scans every option's voter list and returns on the first voter whose id matches the
        // current user's id, ignoring case.
        for (Vote.Option option : vote.getOaVoteoptions()){
            for (Vote.Option.VoteUser voteUser : option.getOaVoteusers()){
                if (voteUser.getId().getUserid().equalsIgnoreCase(UserSession.getInstance().getUserData().getUserid())){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 总票数
     */
    public static int countVotes(Vote vote){
        int count = 0;
        for (Vote.Option option : vote.getOaVoteoptions()){
            // Sums each option's stored count, not the size of its voter list.
            count += option.getCount();
        }
        return count;
    }

    /**
     * 总投票人
     */
    public static List<Vote.Option.VoteUser> collectVoters(Vote vote){
        List<Vote.Option.VoteUser> users = new ArrayList<>();
        for (Vote.Option option : vote.getOaVoteoptions()){
            for (Vote.Option.VoteUser voteUser : option.getOaVoteusers()){
                // Keeps the first entry per user id, compared case-sensitively. The first voter
                // seeds the list, and each later voter is appended only if the scan reaches the
                // last element without a match. For example, options [A,B] and [B,C] give [A,B,C].
                if (users.size() == 0) users.add(voteUser);
                for (int i = 0; i < users.size(); i ++){
                    if (!users.get(i).getId().getUserid().equals( voteUser.getId().getUserid())){
                        if (i==users.size() - 1) users.add(voteUser);
                        continue;
                    }
                    break;
                }
            }
        }
        return users;
    }
}
