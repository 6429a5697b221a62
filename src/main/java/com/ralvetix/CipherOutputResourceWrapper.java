package com.ralvetix;

import com.tonyodev.fetch2core.OutputResourceWrapper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Wraps the download file so every written byte passes through AES in CTR mode first; CTR uses no
 * padding, so the bytes written equal the bytes given.
 */
class CipherOutputResourceWrapper extends OutputResourceWrapper {
    private static final String TAG = "CipherOutputResourceWra";

    private final FileOutputStream fileOutputStream;
    private CipherOutputStream cipherOutputStream;

    CipherOutputResourceWrapper(final String file, final String key, final String iv) throws FileNotFoundException{
        File outputFile = new File(file);
        fileOutputStream = new FileOutputStream(outputFile);

        try {
            Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
            // Key and iv bytes use the platform default charset; AES needs a 16, 24 or 32 byte key
            // and a 16 byte IV. A failed init is only printed, leaving cipherOutputStream null.
            SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(), "AES");
            IvParameterSpec initialVectorSpec = new IvParameterSpec(iv.getBytes());
            cipher.init(Cipher.DECRYPT_MODE, keySpec, initialVectorSpec);
            cipherOutputStream = new CipherOutputStream(fileOutputStream, cipher);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override public void flush() throws IOException {
        cipherOutputStream.flush();
    }

    @Override public void setWriteOffset(final long offset) throws IOException {
        // Moves the file channel only; the cipher state is left as it is.
        fileOutputStream.getChannel().position(offset);
    }

    @Override public void write(final byte[] buffer, final int offset, final int length) throws IOException {
        cipherOutputStream.write(buffer, offset, length);
    }

    @Override
    public void close() throws IOException {
        if (fileOutputStream != null) fileOutputStream.close();
        if (cipherOutputStream != null) cipherOutputStream.close();
    }
}
