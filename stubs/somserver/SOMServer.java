// Stand-in for the SOM server, a Matlab calculation server that is not rebuilt here. It speaks the
// protocol of SOMExecutionTask on port 7770 and trains no SOM. Start: java stubs/somserver/SOMServer.java
package somserver;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

/**
 * Per connection: reads key and value lines up to the line holding a NUL, then answers a first
 * line, one "<tasks remaining> done remaining" line per received parameter, "<finshed> id" (the
 * client's spelling) and a line starting with a NUL.
 */
public class SOMServer
{
	public static final int PORT = 7770;

	private static int nextCalculationId = 1;

	public static void main(String[] args) throws IOException
	{
		try (ServerSocket server = new ServerSocket(PORT))
		{
			System.out.println("SOM server stand-in listening on port " + PORT);
			while (true)
			{
				try (Socket socket = server.accept())
				{
					serve(socket);
				} catch (IOException | InterruptedException e)
				{
					System.err.println("Connection failed: " + e);
				}
			}
		}
	}

	private static void serve(Socket socket) throws IOException, InterruptedException
	{
		BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
		PrintWriter out = new PrintWriter(socket.getOutputStream(), true);
		List<String[]> parameters = new ArrayList<String[]>();
		String key;
		while ((key = in.readLine()) != null && !key.equals("\0"))
		{
			parameters.add(new String[] { key, in.readLine() });
		}
		out.println("Calculation received with " + parameters.size() + " parameters");
		String calculationId = null;
		for (int i = 0; i < parameters.size(); i++)
		{
			Thread.sleep(200);
			String[] parameter = parameters.get(i);
			if (parameter[0].equals("calc_id"))
			{
				calculationId = parameter[1].trim();
			}
			out.println(parameter[0] + " = " + parameter[1] + " <tasks remaining> " + (i + 1) + " " + (parameters.size() - i - 1));
		}
		out.println("<finshed> " + (calculationId != null && calculationId.matches("-?\\d+") ? calculationId : Integer.toString(nextCalculationId++)));
		out.println("\0");
	}
}
