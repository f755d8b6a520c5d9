/*
 * Keeps a named jar under a shared folder in step with a version published online, then reads its
 * class names and can build a class loader for it. The constructor works in order:
 * findCurrentVersion reads the remote version, the local versions.txt entry is compared with it,
 * and a stale jar is deleted. If the jar is not up to date, findDownloadLink (through
 * findMediafireLink) and downloadLibrary fetch it, and then the version entry is rewritten.
 * listClasses runs last, and getLibraryLoader is meant to be called afterwards. Every message
 * passes through log, which feeds both the logger and the optional listener.
 */
package me.alvavex.the_banisher.library;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.net.ssl.HttpsURLConnection;

public class LibraryLoader {
	
	/**
	 * Relative to the working directory; each jar is stored as name.jar, and one versions.txt
	 * beside them is shared by every library name.
	 */
	private final String LIBRARIES_PATH = "./plugins/shared_libs/";
	
	private final String discord_support_server = "https://support.example/invite";
	private final String version_file_name = "versions.txt";
	
	
	/**
	 * Both pages can be replaced through system properties, which must be set before this object
	 * is built because the fields are read at construction.
	 */
	private final String current_versions_url = System.getProperty("libraries.versions_url", "https://docs.example/versions");
	private final String current_links_url = System.getProperty("libraries.links_url", "https://docs.example/links");

	/**
	 * Fully qualified names of the classes in the jar, filled once by listClasses.
	 */
	private List<String> classes = new ArrayList<>();
	
	private Logger logger;
	private String name;
	
	private File libraryFile, versionFile;
	private ClassLoader loader;
	
	private ILibraryLoader listener;
	
	public LibraryLoader(String libraryName, Logger logger, ClassLoader loader) {
		// Same as the four-argument form with no listener, so messages go only to the logger.
		this(libraryName, logger, loader, null);
	}
	
	public LibraryLoader(String libraryName, Logger logger, ClassLoader loader, ILibraryLoader listener) {
		
		this.listener = listener;
		
		name = libraryName;
		this.logger = logger;
		this.loader = loader;
		
		libraryFile = new File(LIBRARIES_PATH + name + ".jar");

		boolean up_to_date = false;

		// Null when the versions page cannot be read or has no line for this name; the deletion
		// check below depends on that.
		String currentVersion = findCurrentVersion();
		
		log(Level.INFO, "Checking library " + name + "...");
		
		versionFile = new File(LIBRARIES_PATH + version_file_name);
		
		if (libraryFile.exists()) {
			
			if (!versionFile.exists()) {
				
				log(Level.INFO, "Version file not found !");
			} else {
				
				try {
					
					BufferedReader reader = new BufferedReader(new FileReader(versionFile));
					
					String line;
					
					while ((line = reader.readLine()) != null) {

						if (!line.startsWith(name))
							continue;
						
						// Takes the text between the first and last quote, so a line core="1.4"
						// gives 1.4.
						String version = line.substring(line.indexOf("\"") + 1, line.lastIndexOf("\""));
						
						if (version.equals(currentVersion)) {
							up_to_date = true;
						} else {
							log(Level.INFO, "Library is not up to date !");
						}
						
						// Only the first line starting with the name is considered.
						break;
					}
					
					reader.close();
					
					// line is null here only when the loop ran out without a matching line.
					if (line == null)
						log(Level.INFO, "Library not found in version file !");
					
				} catch (IOException e) {
					e.printStackTrace();
				}
				
			}
			// Without the current version the installed library is kept
			if (!up_to_date && currentVersion != null) {
				libraryFile.delete();
			}
		} else {
			log(Level.INFO, "Library not found !");
		}
		
		// Entered when the jar is missing, stale, or its version could not be confirmed.
		if (!up_to_date) {
			
			log(Level.INFO, "Starting download...");
			
			File path = new File(LIBRARIES_PATH);
			path.mkdirs();
			
			String downloadLink = findDownloadLink();
			
			// On a failed lookup or download the constructor stops here, so the versions file
			// stays as it was and no classes are listed.
			if (downloadLink == null || !downloadLibrary(downloadLink))
				return;
			
			log(Level.INFO, "Writing library version...");
			
			try {
				
				if (!versionFile.exists()) {
					versionFile.createNewFile();
				}
				
				BufferedReader reader = new BufferedReader(new FileReader(versionFile));
				
				List<String> lines = new ArrayList<>();

				String line;
				
				// Keep every entry except the one of this library
				while ((line = reader.readLine()) != null) {
					if (!line.startsWith(name))
						lines.add(line);
				}
				
				reader.close();
				
				// Rewriting the whole file puts this library's entry last, in the same
				// name="version" form the check above parses.
				BufferedWriter writer = new BufferedWriter(new FileWriter(versionFile));
				
				for (String l : lines)
					writer.write(l + System.lineSeparator());
				
				writer.write(name + "=\"" + currentVersion + "\"");
				
				writer.close();
				
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			log(Level.INFO, name + " library exists and is up to date !");
		}
			
		log(Level.INFO, "Loading library...");
		
		listClasses();
		
		log(Level.INFO, "Library loaded !");
		
	}
	
	private String findCurrentVersion() {
		
		try {
			
			URL url = new URL(current_versions_url);
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			
			connection.addRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64; rv:54.0) Gecko/20100101 Firefox/74.0");
			
			BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));

			String line;
			
			// The first line containing the name is parsed: escaped quotes are restored, two
			// characters after the name are skipped, and the text up to the next quote is the
			// version, so core="1.4" gives 1.4.
			while ((line = reader.readLine()) != null) {
				if (line.contains(name)) {
					line = line.replace("&quot;", "\"");
					String version = line.substring(line.indexOf(name) + name.length() + 2);
					version = version.substring(0, version.indexOf("\""));
					reader.close();
					return version;
				}
			}
			
			reader.close();
			
		} catch (IOException e) {
			e.printStackTrace();
			// Falling through returns null, which the constructor treats as an unknown version.
			log(Level.SEVERE, "An error occured while trying to download " + name + ".jar. Please make sure you have a stable internet connection and if it's the case, report that error to our Discord support server : \"" + discord_support_server + "\".");
		}
		
		return null;
	}
	
	private String findDownloadLink() {
		
		String downloadLink = null;
		
		try {
			
			URL url = new URL(findMediafireLink());
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			
			connection.addRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64; rv:54.0) Gecko/20100101 Firefox/74.0");
			
			BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));

			String line;
			
			boolean found = false;
			
			// The link is on the line following the download button
			while ((line = reader.readLine()) != null) {
				if (found) {
					// With spaces removed, the first six and last two characters are dropped, so
					// href="L"> yields L.
					line = line.replace(" ", "");
					downloadLink = line.substring(6, line.length() - 2);
					break;
				} else if (line.contains("aria-label=\"Download file\"")) {
					found = true;
				}
			}
			
			reader.close();
			
		} catch (IOException e) {
			e.printStackTrace();
			log(Level.SEVERE, "An error occured while trying to download " + name + ".jar. Please make sure you have a stable internet connection and if it's the case, report that error to our Discord support server : \"" + discord_support_server + "\".");
		}
		
		// Stays null when no download button is found, which makes the constructor stop before
		// writing anything.
		return downloadLink;
		
	}
	
	private String findMediafireLink() {
		
		try {
			
			URL url = new URL(current_links_url);
			// The cast requires the links URL to use https.
			HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();
			
			connection.addRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64; rv:54.0) Gecko/20100101 Firefox/74.0");
			
			BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));

			String line;
			
			while ((line = reader.readLine()) != null) {
				if (line.contains(name)) {
					line = line.replace("&quot;", "\"");
					// Parsed the same way as the version in findCurrentVersion: the text after the
					// name plus two characters, up to the next quote.
					String link = line.substring(line.indexOf(name) + name.length() + 2);
					link = link.substring(0, link.indexOf("\""));
					reader.close();
					return link;
				}
			}
			
			reader.close();
			
		} catch (IOException e) {
			log(Level.SEVERE, "An error occured while trying to download " + name + ".jar. Please make sure you have a stable internet connection and if it's the case, report that error to our Discord support server : \"" + discord_support_server + "\".");
			e.printStackTrace();
		}
		
		return null;
	}
	
	private boolean downloadLibrary(String downloadLink) {
		
		try {
			
			URL url = new URL(downloadLink);
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			
			connection.addRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64; rv:54.0) Gecko/20100101 Firefox/74.0");
			
			// The server's declared size, used only for the progress percentage.
			int contentLength = connection.getContentLength();
			
			InputStream reader = connection.getInputStream();
			// Overwrites any existing jar at libraryFile.
			FileOutputStream writer = new FileOutputStream(libraryFile);
			
			int downloaded = 0;
			byte[] buffer = new byte[2048];
			int length;
			
			while ((length = reader.read(buffer)) != -1) {
				writer.write(buffer, 0, length);
				downloaded += length;
				// For 1024 of 4096 bytes this is 25.0; the log line keeps two decimals by
				// multiplying by 100, rounding and dividing back.
				double progress = downloaded * 100 / (contentLength * 1.0);
				log(Level.INFO, "Download status : " + Math.round(progress * 100.0d) / 100.0d + "%");
			}
			
			log(Level.INFO, "Successfully downloaded " + name + ".jar");
			
			writer.close();
			reader.close();
			
			// Reached only after the whole stream was copied; an IOException returns false
			// instead.
			return true;
			
		} catch (IOException e) {
			log(Level.SEVERE, "An error occured while trying to download " + name + ".jar. Please make sure you have a stable internet connection and if it's the case, report that error to our Discord support server : \"" + discord_support_server + "\".");
			e.printStackTrace();
		}
		
		return false;
	}
	
	/**
	 * Every message goes to the logger and, when one was given, to the listener.
	 */
	private void log(Level level, String message) {
		logger.log(level, message);
		if (listener != null)
			listener.onMessage(level, message);
	}
	
	private void listClasses() {
		
		try {
			
			ZipInputStream zip = new ZipInputStream(new FileInputStream(libraryFile));
			
			for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
				// Directories and non-class entries are skipped, and a/b/C.class becomes a.b.C.
				if (!entry.isDirectory() && entry.getName().endsWith(".class")) {
					String className = entry.getName().replace('/', '.');
					classes.add(className.substring(0, className.length() - ".class".length()));
				}	
			}

			zip.close();
			
		} catch (IOException e) {
			// A read error leaves the list with the names gathered before it.
			e.printStackTrace();
		}
		
	}
	
	public URLClassLoader getLibraryLoader() {
		try {
			// Classes are looked up through the given parent loader first, by URLClassLoader's
			// normal delegation; null is returned if the path cannot become a URL.
			return new URLClassLoader(new URL[] {libraryFile.toURI().toURL()}, loader);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

}
