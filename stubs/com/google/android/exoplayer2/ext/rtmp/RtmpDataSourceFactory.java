// Stand-in for ExoPlayer's RTMP extension, which no registry serves: it opens no RTMP stream, so
// the player reports an error for one.
package com.google.android.exoplayer2.ext.rtmp;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.BaseDataSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;

import java.io.IOException;

public final class RtmpDataSourceFactory implements DataSource.Factory {

    @Override
    public DataSource createDataSource() {
        return new BaseDataSource(/* isNetwork= */ true) {
            private Uri uri;

            @Override
            public long open(DataSpec dataSpec) throws IOException {
                uri = dataSpec.uri;
                // This always fails, unlike the real extension, which connects over RTMP.
                throw new IOException("RTMP is not available here: " + uri);
            }

            @Override
            public int read(byte[] buffer, int offset, int length) throws IOException {
                throw new IOException("not open");
            }

            @Override
            public Uri getUri() {
                return uri;
            }

            @Override
            public void close() {
            }
        };
    }
}
