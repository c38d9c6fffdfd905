/*
 * Serializes a protobuf base identifier into a compact length-prefixed byte form and hashes that
 * form with SHA-1. Both methods return Lucene BytesRef values, and hashBaseId encodes through
 * encodeBaseId, so the hash always follows the same layout.
 */
package com._1c.g5.fts.fcl.internal;

import com._1c.g5.fts.fcl.proto.FclProto;
import com.google.protobuf.ByteString;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.lucene.store.GrowableByteArrayDataOutput;
import org.apache.lucene.util.BytesRef;

public final class Base {

  public static BytesRef encodeBaseId(FclProto.BaseId baseId) {
    // The initial capacity is a guess: one count byte plus four bytes of length prefix per part.
    // The output buffer grows if the guess is short.
    int sizeEstimation = 1;
    for (ByteString idPart : baseId.getIdPartList()) {
      sizeEstimation += 4 + idPart.size();
    }
    GrowableByteArrayDataOutput output = new GrowableByteArrayDataOutput(sizeEstimation);
    output.writeByte((byte) baseId.getIdPartCount());
    for (ByteString idPart : baseId.getIdPartList()) {
      try {
        output.writeVInt(idPart.size());
        output.writeBytes(idPart.toByteArray(), idPart.size());
      } catch (IOException exc) {
        // writing into an in-memory buffer is not expected to fail
        throw new IllegalStateException("not expecting IOException here", exc);
      }
    }
    // Wraps the buffer's backing array only up to the written position, since the array may be
    // longer than the content.
    return new BytesRef(output.getBytes(), 0, output.getPosition());
  }

  public static BytesRef hashBaseId(FclProto.BaseId baseId) {
    MessageDigest digest;
    try {
      digest = MessageDigest.getInstance("SHA-1");
    } catch (NoSuchAlgorithmException e) {
      throw new RuntimeException("expecting presence of SHA-1 support", e);
    }
    BytesRef encoded = encodeBaseId(baseId);
    digest.update(encoded.bytes, encoded.offset, encoded.length);
    return new BytesRef(digest.digest());
  }

  private Base() {
  }
}
