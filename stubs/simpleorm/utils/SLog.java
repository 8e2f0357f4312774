// Stand-in for SimpleORM 3's SLog (not served by any registry): only what this project calls.
package simpleorm.utils;

/**
 * The session-less logger. A level above 0 makes sessions print each query's SQL.
 */
public class SLog
{
	private static final SLog sessionlessLogger = new SLog();

	private int level = 1;

	public static SLog getSessionlessLogger()
	{
		return sessionlessLogger;
	}

	public void setLevel(int level)
	{
		this.level = level;
	}

	public int getLevel()
	{
		return level;
	}
}
