/*
 * Holds rows of stored daily challenges, each keeping its tasks and config as JSON text. The
 * Challenge getters for tasks and config parse that text with Gson into the typed arrays from
 * DailyResult, which DailyResult.setDailyResult then copies. removeLeagueRow filters the row array
 * in place.
 */
package com.garrolia.net;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import java.util.Arrays;

public class DailyResultStorageTable {
    Challenge[] value;

    public Challenge[] getValue() {
        return value;
    }

    public class Challenge {
        String Type;
        int CategoryId;
        int ChallengeId;
        int BucketId;
        int League;
        String Start;
        String Stop;
        String Next;
        int UpdateTag;
        String RowKey;
        String Tasks;
        String Config;
        String PriceTag;
        short Free;
        short Reshuffle;
        long Duration;

        /**
         * Parses Config as a JSON array and maps it to DailyResult.Config entries. Any failure,
         * such as a null string, text that is not an array, or malformed JSON, prints the stack
         * trace and returns null instead of throwing. Each call parses anew, so two calls return
         * distinct arrays.
         */
        public DailyResult.Config[] getConfig() {
            try {
                JsonArray array = new JsonParser().parse(Config).getAsJsonArray();
                return new Gson().fromJson(array, DailyResult.Config[].class);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        /**
         * Same parsing as getConfig but for Tasks; it returns null on any failure.
         */
        public DailyResult.Task[] getTasks() {
            try {
                JsonArray array = new JsonParser().parse(Tasks).getAsJsonArray();
                return new Gson().fromJson(array, DailyResult.Task[].class);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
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

        public String getType() {
            return Type;
        }

        public int getCategoryId() {
            return CategoryId;
        }

        public int getChallengeId() {
            return ChallengeId;
        }

        public int getUpdateTag() {
            return UpdateTag;
        }

        public String getRowKey() {
            return RowKey;
        }

        public int getBucketId() {
            return BucketId;
        }

        public int getLeague() {
            return League;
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
    }

    /**
     * Removes every row with RowKey "0". The result keeps the other rows in order, so 4 rows
     * with one such row become 3. A null or empty value is left as is.
     */
    public void removeLeagueRow() {
        if(value != null && value.length > 0) {
            // Sized to the full row count because at most every row is kept; index counts the rows
            // kept so far.
            Challenge[] tempChallenges = new Challenge[value.length];
            int index = 0;
            for (int i = 0; i < value.length; i++) {
                // Each row's RowKey must be non-null, since equals is called on it.
                if (!value[i].getRowKey().equals("0")) {
                    tempChallenges[index] = value[i];
                    index++;
                }
            }
            // copyOf trims to the kept count. If every row has RowKey "0", value becomes an empty
            // array rather than null.
            value = Arrays.copyOf(tempChallenges, index);
        }
    }
}
