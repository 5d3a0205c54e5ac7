/*
 * Loads a saved segment record file in one read. The whole file is copied into memory, a
 * FileHeader is parsed from the front, and then as many Segment records as the header's count are
 * parsed in sequence. The results are kept in fields and returned by the getters, so
 * readRecordFile must run before getHeader or getSegments return data.
 */
package com.elravo.external.download.download.downloader.impl.segment;

import android.text.TextUtils;

import com.elravo.external.download.download.downloader.DownloadLog;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class DefaultSegmentRecordFileReader implements SegmentRecordFile.ISegmentRecordFileReader {
  private String mRecordFilePath;
  private FileHeader mFileHeader;
  private List<Segment> mSegments;

  public DefaultSegmentRecordFileReader(String recordFilePath) {
    mRecordFilePath = recordFilePath;
  }

  @Override
  public boolean readRecordFile() throws IOException {
    if (TextUtils.isEmpty(mRecordFilePath)) {
      return false;
    }
    // The same list is reused and cleared on each read, so a list returned earlier by getSegments
    // changes when the file is read again.
    if (mSegments == null) {
      mSegments = new ArrayList<Segment>();
    } else {
      mSegments.clear();
    }

    RandomAccessFile raf = new RandomAccessFile(mRecordFilePath, "r");
    final int size = (int) raf.length();
    // Files over 5 MiB are rejected before a buffer of that size is allocated.
    if (size > 5*1024*1024) {
      DownloadLog.e("DefaultSegmentRecordReader file size too big:" + size);
      return false;
    }
    byte[] buffer = new byte[size];
    raf.readFully(buffer);
    raf.close();

    ByteBuffer byteBuffer = ByteBuffer.wrap(buffer);
    mFileHeader = new FileHeader();
    mFileHeader.readFromFile(byteBuffer);
    final int segmentCount = mFileHeader.segmentCount;
    for (int i = 0; i < segmentCount; ++i) {
      Segment segment = new Segment();
      segment.readFromFile(byteBuffer);
      mSegments.add(segment);
    }
    // A header that announces zero segments counts as failure. A file shorter than its header
    // claims makes ByteBuffer throw while parsing, before this line is reached.
    return mFileHeader.segmentCount > 0 && mFileHeader.segmentCount == mSegments.size();
  }

  @Override
  public FileHeader getHeader() {
    return mFileHeader;
  }

  @Override
  public List<Segment> getSegments() {
    return mSegments;
  }

  @Override
  public String getRecordFilePath() {
    return mRecordFilePath;
  }

  @Override
  public boolean needCheckRecordFileStatus() {
    return true;
  }
}
