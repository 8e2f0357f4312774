// Stand-in for SimpleORM 3's SSessionJdbc (not served by any registry): only what this project calls.
package simpleorm.sessionjdbc;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import simpleorm.dataset.SDataSet;
import simpleorm.dataset.SQuery;
import simpleorm.dataset.SQueryResult;
import simpleorm.dataset.SRecordInstance;
import simpleorm.utils.SLog;

/**
 * A JDBC connection and the data set of the records it loaded, bound to the opening thread until
 * close, which closes the connection. SQL failures are thrown as SSessionJdbc.SException.
 */
public class SSessionJdbc
{
	private static final ThreadLocal<SSessionJdbc> threadSession = new ThreadLocal<SSessionJdbc>();

	private final Connection connection;
	private SDataSet dataSet = new SDataSet();

	private SSessionJdbc(Connection connection)
	{
		this.connection = connection;
	}

	public static SSessionJdbc open(Connection connection, String name)
	{
		SSessionJdbc session = new SSessionJdbc(connection);
		threadSession.set(session);
		return session;
	}

	public static SSessionJdbc getThreadLocalSession()
	{
		return threadSession.get();
	}

	public void begin()
	{
		try
		{
			connection.setAutoCommit(false);
		} catch (SQLException e)
		{
			throw new SException(e);
		}
	}

	/**
	 * Each row becomes the data set's record of its table and key, so a row queried twice is the
	 * same instance.
	 */
	public <T extends SRecordInstance> SQueryResult<T> query(SQuery<T> query)
	{
		String sql = query.toSql();
		if (SLog.getSessionlessLogger().getLevel() > 0)
		{
			System.out.println(sql);
		}
		SQueryResult<T> result = new SQueryResult<T>();
		try
		{
			PreparedStatement statement = connection.prepareStatement(sql);
			List<Object> parameters = query.getParameters();
			for (int i = 0; i < parameters.size(); i++)
			{
				statement.setObject(i + 1, parameters.get(i));
			}
			ResultSet rs = statement.executeQuery();
			while (rs.next())
			{
				result.add(dataSet.load(query.getMeta(), rs));
			}
			statement.close();
		} catch (SQLException e)
		{
			throw new SException(e);
		}
		return result;
	}

	public void commit()
	{
		try
		{
			connection.commit();
		} catch (SQLException e)
		{
			throw new SException(e);
		}
	}

	/**
	 * Commits and hands the data set over; the records keep it after close.
	 */
	public SDataSet commitAndDetachDataSet()
	{
		commit();
		SDataSet detached = dataSet;
		dataSet = new SDataSet();
		return detached;
	}

	public SDataSet getDataSet()
	{
		return dataSet;
	}

	public void close()
	{
		threadSession.remove();
		try
		{
			connection.close();
		} catch (SQLException e)
		{
			throw new SException(e);
		}
	}

	public static class SException extends RuntimeException
	{
		private static final long serialVersionUID = 1L;

		SException(SQLException cause)
		{
			super(cause);
		}
	}
}
