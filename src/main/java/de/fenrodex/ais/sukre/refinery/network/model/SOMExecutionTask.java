/*
 * Sends a SOM configuration to a calculation server over a socket in the background and reports
 * the server's replies as SwingWorker properties. Configuration keys and values go out as line
 * pairs, followed by a zero character. Lines are then read until one starts with a zero byte or
 * the stream ends. Each line is fired as log_message, and progress and the final calculation id
 * are parsed from tagged lines. The result is true only when a host or I/O error was caught.
 */
package de.fenrodex.ais.sukre.refinery.network.model;

import de.fenrodex.ais.sukre.somserver.matlab.calculation.SOMConfiguration;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.Socket;
import java.net.UnknownHostException;

import javax.swing.SwingWorker;

public class SOMExecutionTask extends SwingWorker<Boolean, String>
{
	private SOMConfiguration properties;
	private boolean errorOccured = false;
	private int calculationId;

	public SOMExecutionTask(SOMConfiguration properties)
	{
		this.properties = properties;
	}

	private volatile String fromServer;

	@Override
	protected Boolean doInBackground() throws Exception
	{
		setProgress(0);
		Socket socket = null;
		BufferedWriter out = null;
		BufferedReader in = null;
		// The host comes from som_server_name, defaulting to localhost; the port is fixed.
		String hostname = properties.getProperty("som_server_name", "localhost");
		try
		{
			socket = new Socket(hostname, 7770);
			out = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream()));
			in = new BufferedReader(
					new InputStreamReader(
							socket.getInputStream()));

			for (Object key : properties.keySet())
			{
				out.write((String) key);
				out.write('\n');
				out.write(properties.getProperty((String) key));
				out.write('\n');
				out.flush();
			}

			// A zero character on its own line tells the server that the key/value list is
			// complete.
			out.write(0);
			out.write('\n');
			out.flush();
			/* first message from the server */
			fromServer = in.readLine();
			firePropertyChange("log_message", null, fromServer);
			// loop over sent all messages from server
			while ((fromServer = in.readLine()) != null)
			{
				System.out.println("FROM SERVER: " + fromServer);
				/* Check for 0 statusMessage */
				if (fromServer != null && !fromServer.isEmpty() && fromServer.getBytes()[0] == 0)
				{
					System.out.println("0 byte recieved -> calculation finished; closing connection");
					break;
				} else
				{
					firePropertyChange("log_message", null, fromServer);
				}
				if (fromServer.contains("<tasks remaining> "))
				{
					// <tasks remaining> tasks_finished tasks_remaining
					try
					{
						// Example: '<tasks remaining> 3 1' gives done 3 and remaining 1, so 3 / 4
						// * 100 = 75. If both are 0 the quotient is NaN and the int cast yields 0.
						// Parse failures are only printed.
						String[] progress = fromServer.split("<tasks remaining> ");
						progress = progress[1].split(" ");
						Double done = Double.parseDouble(progress[0]);
						Double remaining = Double.parseDouble(progress[1]);
						/* calc progress */
						double d = (done / (done + remaining)) * 100;
						setProgress((int) d);
					} catch (Exception e)
					{
						e.printStackTrace();
					}
				}
				if (fromServer.contains("<finshed> "))
				{
					// Example: '<finshed> 42' sets calculationId to 42; if no such line arrives,
					// the id stays 0.
					try
					{
						// <finshed> calcID
						String[] s = fromServer.split("<finshed> ");
						// the remaining part is the calculation id.
						calculationId = Integer.parseInt(s[1].trim());
					} catch (Exception e)
					{
						e.printStackTrace();
					}
				}

			}
			out.close();
			in.close();
			socket.close();
		} catch (UnknownHostException e)
		{
			System.err.println("Don't know about host: "
					+ hostname);
			errorOccured = true;
		} catch (IOException e)
		{
			System.err
					.println("Couldn't get I/O for the connection to: "
							+ hostname);
			errorOccured = true;
			if (socket != null)
			{
				socket.close();
			}
		}

		return this.errorOccured;
	}

	/**
	 * @return the calculationId
	 */
	public int getCalculationId()
	{
		return calculationId;
	}

	public String getServerMessage()
	{
		return this.fromServer;
	}
}
