/*
 * Holds one daily challenge: identifiers, start, stop and next time strings, text, an update tag,
 * a price tag, free and reshuffle counts, a duration, a config list and a task list. It can be
 * filled from a stored DailyResultStorageTable.Challenge, whose task and config JSON strings are
 * parsed during the copy. Tasks carry their own config entries, rewards, counter, limit and
 * status. Config entries pair a placeholder with a value.
 */
package com.garrolia.net;

public class DailyResult {
    String Type;
    int CategoryId;
    int ChallengeId;
    String Start;
    String Stop;
    String Next;
    String Text;
    int UpdateTag;
    /**
     * The field has the same name as the nested Config type; Java resolves each by context, so
     * Config[] is the type and Config is the field.
     */
    Config[] Config;
    Task[] Tasks;
    String PriceTag;
    short Free;
    short Reshuffle;
    long Duration;

    /**
     * Copies every stored field except Text, which keeps its previous value. Tasks and Config come
     * from the challenge's JSON parsing and become null if that parsing fails, replacing any
     * earlier arrays.
     */
    public void setDailyResult(DailyResultStorageTable.Challenge challenge) {
        Type = challenge.getType();
        CategoryId = challenge.getCategoryId();
        ChallengeId = challenge.getChallengeId();
        Start = challenge.getStart();
        Stop = challenge.getStop();
        Next = challenge.getNext();
        UpdateTag = challenge.getUpdateTag();
        Tasks = challenge.getTasks();
        Config = challenge.getConfig();
        PriceTag = challenge.getPriceTag();
        Free = challenge.getFree();
        Reshuffle = challenge.getReshuffle();
        Duration = challenge.getDuration();
    }

    public class Task {
        int id;
        int cid;
        String text;
        int status;
        Config[] config;
        Reward[] reward;
        int counter;
        int limit;
        int order;

        public int getCounter() {
            return counter;
        }

        public int getLimit() {
            return limit;
        }

        public int getStatus() {
            return status;
        }

        /**
         * Sets status to 3 in place, so getStatus returns 3 afterwards; nothing else on the task
         * changes.
         */
        public void setDone() {
            status = 3;
        }

        public Config[] getConfig() {
            return config;
        }

        public Reward[] getReward() {
            return reward;
        }

        public int getId() {
            return id;
        }

        public int getCid() {
            return cid;
        }

        public String getText() {
            return text;
        }
    }

    public class Reward {
        String category;
        int value;

        public String getCategory() {
            return category;
        }

        public int getValue() {
            return value;
        }
    }

    public class Config {
        String placeholder;
        String value;

        public String getPlaceHolder() {
            return placeholder;
        }

        public String getValue() {
            return value;
        }
    }

    public String getType() {
        return Type;
    }

    public String getNext() {
        return Next;
    }

    public String getStart() {
        return Start;
    }

    public String getStop() {
        return Stop;
    }

    public Config[] getConfig() {
        return Config;
    }

    public Task[] getTasks() {
        return Tasks;
    }

    public String getText() {
        return Text;
    }

    public int getCategoryId() {
        return CategoryId;
    }

    public String getPriceTag() {
        return PriceTag;
    }

    public long getDuration() {
        return Duration;
    }

    public short getFree() {
        return Free;
    }

    public short getReshuffle() {
        return Reshuffle;
    }

    public int getChallengeId() {
        return ChallengeId;
    }
}
