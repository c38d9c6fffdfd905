/*
 * Builds the protobuf form of a BaseId by encoding each id part as UTF-8 bytes, keeping the parts
 * in their original order.
 */
package com._1c.g5.fts.fcl;

import com._1c.g5.fts.fcl.proto.FclProto;
import com.e1c.g5.fts.fcl.api.BaseId;
import com.google.protobuf.ByteString;

class Converters {
    static FclProto.BaseId convert(BaseId baseId) {
        FclProto.BaseId.Builder builder = FclProto.BaseId.newBuilder();
        for (String idPart : baseId.getIdPartList())
            builder.addIdPart(ByteString.copyFromUtf8(idPart));
        return builder.build();
    }
}
