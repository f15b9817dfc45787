/*
 * Table row for one mini game: PartitionKey and RowKey identify it, RowKey serving as the game id,
 * and Data holds its state as a JSON string. getData parses that string into the inner Data type
 * on first call and caches the result, which MiniGame's constructor then copies into its
 * ActionData.
 */
package com.garrolia.net;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;

public class MiniGameStorageTable {
	private long PartitionKey;
	private int RowKey;
	private String Category;
	private int Ticket;
	private String NextFree;
	private int UpdateTag;
	private String Data;
	private int Status;

	public String getCategory() {
		return Category;
	}

	public int getGameId() {
		return RowKey;
	}

	public int getTicket() {
		return Ticket;
	}

	public String getNextFree() {
		return NextFree;
	}

	public int getUpdateTag() {
		return UpdateTag;
	}

	private Data DataParsed;

	/**
	 * Parsing happens once; later calls return the cached object even if Data has changed.
	 * Primitive booleans go through the registered BooleanTypeAdapter.
	 */
	public Data getData() {
		if (DataParsed == null) {
			GsonBuilder b = new GsonBuilder();
			b.registerTypeAdapter(boolean.class, new BooleanTypeAdapter());
			Gson g = b.create();
			DataParsed = g.fromJson((new JsonParser().parse(Data))
					.getAsJsonObject(), MiniGameStorageTable.Data.class);
		}
		return DataParsed;
	}

	public int getStatus() {
		return Status;
	}

	/**
	 * Holds the parsed state; lastMove reuses MiniGame's LastMove type, so Gson reads its "d" and
	 * "e" keys here too.
	 */
	class Data {
		private int diamonds;
		private boolean isRescueUsed;
		private int moves;
		private MiniGame.ActionData.LastMove lastMove;

		public int getDiamonds() {
			return diamonds;
		}

		public boolean isRescueUsed() {
			return isRescueUsed;
		}

		public int getMoves() {
			return moves;
		}

		public MiniGame.ActionData.LastMove getLastMove() {
			return lastMove;
		}

		public int getCoins() {
			return coins;
		}

		public int getWheel1() {
			return wheel1;
		}

		public int getWheel2() {
			return wheel2;
		}

		public int getWheel3() {
			return wheel3;
		}

		public boolean isDdFree() {
			return ddFree;
		}

		public String getMessage() {
			return message;
		}

		private int coins;

		private int wheel1;
		private int wheel2;
		private int wheel3;
		private boolean ddFree;
		private String message;

	}
}
