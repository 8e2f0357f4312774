package de.fenrodex.ais.sukre.database.utils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

/**
 * Opens JDBC connections with the url, user and password of a settings file.
 */
public class DBConnectionProvider
{
	/**
	 * Relative name, resolved against the working directory.
	 */
	private static final String DEFAULT_SETTINGS = "db.properties";

	private final Properties settings = new Properties();

	public static DBConnectionProvider getInstanceFromDefault()
	{
		DBConnectionProvider provider = new DBConnectionProvider();
		try (FileInputStream fis = new FileInputStream(DEFAULT_SETTINGS))
		{
			provider.settings.load(fis);
		} catch (IOException e)
		{
			throw new UncheckedIOException(e);
		}
		return provider;
	}

	public Connection getConnection() throws SQLException
	{
		return DriverManager.getConnection(settings.getProperty("url"), settings.getProperty("user"), settings.getProperty("password"));
	}
}
