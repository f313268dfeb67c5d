// Stand-in (stubs/): the FTP server holding the version file; see the class comment.
package stubs;

import org.apache.ftpserver.DataConnectionConfigurationFactory;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.ClearTextPasswordEncryptor;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Collections;

/**
 * Stands in for the maker's FTP server that StartActivity hands to VersionCodeLoadService
 * (port 21, user FTP_USER, password FTP_PASSWORD): Apache FtpServer with one user whose home
 * holds Wisdom/Wisdom.xml, copied from stubs/data/Wisdom.xml.
 */
public class Ftp {

    public static final String USER = "FTP_USER";
    public static final String PASSWORD = "FTP_PASSWORD";

    /** the user's home folder; Wisdom/Wisdom.xml in it is the version file a test may rewrite */
    public final Path home;
    private final FtpServer server;

    public Ftp(String host, int port, Path home, Path versionFile) throws IOException, FtpException {
        this.home = home;
        Files.createDirectories(home.resolve("Wisdom"));
        Files.copy(versionFile, home.resolve("Wisdom/Wisdom.xml"), StandardCopyOption.REPLACE_EXISTING);

        FtpServerFactory factory = new FtpServerFactory();
        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress(host);
        listener.setPort(port);
        DataConnectionConfigurationFactory data = new DataConnectionConfigurationFactory();
        data.setPassiveAddress(host);
        data.setPassiveExternalAddress(host);
        listener.setDataConnectionConfiguration(data.createDataConnectionConfiguration());
        factory.addListener("default", listener.createListener());

        PropertiesUserManagerFactory users = new PropertiesUserManagerFactory();
        users.setPasswordEncryptor(new ClearTextPasswordEncryptor());
        factory.setUserManager(users.createUserManager());
        BaseUser user = new BaseUser();
        user.setName(USER);
        user.setPassword(PASSWORD);
        user.setHomeDirectory(home.toString());
        user.setAuthorities(Collections.singletonList(new WritePermission()));
        factory.getUserManager().save(user);

        server = factory.createServer();
        server.start();
    }

    public void stop() {
        server.stop();
    }
}
