/* Stand-in for UC's game parameters bean. */
package cn.uc.gamesdk.info;

public class GameParamInfo {
	private int gameId;

	public int getGameId() {
		return gameId;
	}

	public void setGameId(int gameId) {
		this.gameId = gameId;
	}
}
