// Stand-in for the NOAA FTP server (tgftp.nws.noaa.gov): anonymous, read-only Apache FtpServer on
// 127.0.0.1:21 serving a folder holding data/observations/metar/stations/ICAO.TXT and data/forecasts/taf/stations/ICAO.TXT.
package stubs;

import java.io.File;

import org.apache.ftpserver.ConnectionConfigFactory;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;

/**
 * Binds to the loopback address only and serves just the files placed in the given folder, so the
 * app reads fixed reports rather than live ones.
 */
public class FtpStandIn {

	private final File folder;
	private FtpServer server;

	public FtpStandIn(File folder) {
		this.folder = folder;
	}

	public FtpStandIn start() throws FtpException {
		FtpServerFactory f = new FtpServerFactory();
		ListenerFactory l = new ListenerFactory();
		l.setServerAddress("127.0.0.1");
		// The app's FTPClient.connect(host) always uses port 21.
		l.setPort(21);
		f.addListener("default", l.createListener());
		ConnectionConfigFactory c = new ConnectionConfigFactory();
		c.setAnonymousLoginEnabled(true);
		f.setConnectionConfig(c.createConnectionConfig());
		BaseUser u = new BaseUser();
		u.setName("anonymous");
		u.setHomeDirectory(folder.getAbsolutePath());
		f.getUserManager().save(u);
		server = f.createServer();
		server.start();
		return this;
	}

	public void stop() {
		if (server != null) server.stop();
		server = null;
	}

	public static void main(String[] args) throws Exception {
		new FtpStandIn(new File(args[0])).start();
		System.out.println("-Davioweather.metar_ftp_server=127.0.0.1 -Davioweather.taf_ftp_server=127.0.0.1");
		Thread.currentThread().join();
	}
}
