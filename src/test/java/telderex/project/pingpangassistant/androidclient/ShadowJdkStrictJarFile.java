/*
 * Robolectric shadow that backs android.util.jar.StrictJarFile with one java.util.jar.JarFile,
 * opened in the constructor and held until close. Iteration, lookup, streams and certificate
 * chains all go through that JarFile. Entries passed back in are looked up again by name, so only
 * a ZipEntry's name matters.
 */
package telderex.project.pingpangassistant.androidclient;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.FileDescriptor;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.security.CodeSigner;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

/**
 * The host's part: Android reads an APK's JAR signature through android.util.jar.StrictJarFile,
 * whose zip access is native code that Robolectric does not have. The JDK's own JarFile reads the
 * archive and checks its signature in its place.
 */
@Implements(className = "android.util.jar.StrictJarFile", isInAndroidSdk = false)
public class ShadowJdkStrictJarFile
{
	private JarFile jar;

	@Implementation
	protected void __constructor__(String fileName, FileDescriptor fd, boolean verify, boolean signatureSchemeRollbackProtectionsEnforced) throws IOException
	{
		// fd and the rollback flag are not used. verify goes to JarFile, which checks signatures
		// only when it is true, and an unreadable file throws IOException here.
		jar = new JarFile(fileName, verify);
	}

	@Implementation
	protected Iterator<ZipEntry> iterator()
	{
		// Entries are copied into a list up front, so removing through the returned iterator
		// changes only the copy.
		List<ZipEntry> entries = new ArrayList<ZipEntry>();
		for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements();)
			entries.add(e.nextElement());
		return entries.iterator();
	}

	@Implementation
	protected ZipEntry findEntry(String name)
	{
		// getJarEntry gives null for a name that is not in the archive.
		return jar.getJarEntry(name);
	}

	@Implementation
	protected InputStream getInputStream(ZipEntry entry)
	{
		try
		{
			// The shadowed method declares no checked exception, so an IOException is rethrown
			// unchecked.
			return jar.getInputStream(jar.getJarEntry(entry.getName()));
		}
		catch (IOException e)
		{
			throw new UncheckedIOException(e);
		}
	}

	/** The signers' certificate chains once the entry has been read through, or null when unsigned. */
	@Implementation
	protected Certificate[][] getCertificateChains(ZipEntry entry)
	{
		JarEntry jarEntry = jar.getJarEntry(entry.getName());
		try (InputStream in = jar.getInputStream(jarEntry))
		{
			// JarFile verifies an entry and fills in its code signers only after its stream has
			// been read to the end, so the bytes are drained first.
			in.transferTo(java.io.OutputStream.nullOutputStream());
		}
		catch (IOException e)
		{
			throw new UncheckedIOException(e);
		}
		CodeSigner[] signers = jarEntry.getCodeSigners();
		if (signers == null)
			return null;
		Certificate[][] chains = new Certificate[signers.length][];
		for (int i = 0; i < signers.length; i++)
			chains[i] = signers[i].getSignerCertPath().getCertificates().toArray(new Certificate[0]);
		return chains;
	}

	@Implementation
	protected void close() throws IOException
	{
		jar.close();
	}

	/**
	 * Empty, so finalization does nothing; only close releases the JarFile.
	 */
	@Implementation
	protected void finalize()
	{
	}
}
