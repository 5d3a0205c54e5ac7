/*
 * Persists and restores the segment layout of a download. save fills in the segment count and
 * downloaded length, then writes the header followed by each segment from offset 0, reopening and
 * closing the file on every call. loadRecordFile delegates parsing to the injected reader and
 * adopts its header and segments only when the reader reports success.
 */
package com.elravo.external.download.download.downloader.impl.segment;

import com.elravo.external.download.download.downloader.DownloadLog;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.List;

public class SegmentRecordFile {
  /**
   * New record files are pre-sized to 3 KiB. The reader parses only the header's segment count, so
   * bytes past the records are not read.
   */
  private static final int DEFAULT_FILE_SIZE = 3 * 1024;
  private String mSaveRecordPath;
  private ISegmentRecordFileReader mFileReader;
  private FileHeader mFileHeader;
  private List<Segment> mSegments;
  private RandomAccessFile mRaf;
  private ByteBuffer mBuffer;

  public SegmentRecordFile(ISegmentRecordFileReader recordFileReader, String saveRecordPath) {
    mFileReader = recordFileReader;
    mSaveRecordPath = saveRecordPath;
  }

  public void setFileHeader(int segmentType, long totalSize, int strategyType) {
    mFileHeader = new FileHeader();
    mFileHeader.segmentType = segmentType;
    mFileHeader.contentLength = totalSize;
    mFileHeader.strategyType = strategyType;
  }

  public void updateSegmentType(int segmentType) {
    if (mFileHeader == null) {
      return;
    }
    mFileHeader.segmentType = segmentType;
  }

  public FileHeader getFileHeader() {
    return mFileHeader;
  }

  public List<Segment> getSegments() {
    return mSegments;
  }

  public void save(List<Segment> segments, long downloadSize) throws IOException {
    // With no path or no segments nothing is written and the header is left unchanged.
    if (mSaveRecordPath == null || segments == null || segments.size() == 0) {
      return;
    }
    // Needs setFileHeader or a successful loadRecordFile first, so that mFileHeader is set.
    mFileHeader.segmentCount = segments.size();
    mFileHeader.currentLength = downloadSize;

    File file = new File(mSaveRecordPath);
    boolean isCreation = false;
    if (!file.exists()) {
      file.getParentFile().mkdirs();
      file.createNewFile();
      isCreation = true;
    }
    if (mRaf == null) {
      mRaf = new RandomAccessFile(file, "rw");
      if (isCreation) {
        mRaf.setLength(DEFAULT_FILE_SIZE);
      }
    }

    // With n segments the data takes 28 + n * Segment.getSize() bytes. The buffer is allocated at
    // twice that and reused while it is large enough.
    final int bufferSize = FileHeader.getSize() + segments.size() * Segment.getSize();
    if (mBuffer == null) {
      mBuffer = ByteBuffer.allocate(bufferSize * 2);
    }
    if (mBuffer.capacity() < bufferSize) {
      final int reallocSize = bufferSize * 2;
      DownloadLog.e("realloc ByteBuffer to :" + reallocSize);
      mBuffer = ByteBuffer.allocate(reallocSize);
    }
    mFileHeader.writeToFile(mBuffer);
    for (Segment segment : segments) {
      segment.writeToFile(mBuffer);
    }
    // flip sets the limit to the bytes just put, so only those are written.
    mBuffer.flip();
    try {
      mRaf.write(mBuffer.array(), 0, mBuffer.limit());
      mBuffer.clear();
      mRaf.seek(0);
    } finally {
      // Closing after every save means mRaf is always reopened on the next call.
      mRaf.close();
      mRaf = null;
    }
  }

  /**
   * @return true if the record file was read successfully
   */
  public boolean loadRecordFile() {
    boolean isRecordFileValid = false;
    try {
      // Any exception, such as an IOException or a parse failure, is printed and reported as
      // false. On false the previous header and segments are kept.
      isRecordFileValid = mFileReader.readRecordFile();
      if (isRecordFileValid) {
        mFileHeader = mFileReader.getHeader();
        mSegments = mFileReader.getSegments();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return isRecordFileValid;
  }

  public void delete() {
    DownloadLog.i("SegmentRecordFile delete:" + mSaveRecordPath);
    if (mSaveRecordPath != null) {
      try {
        File file = new File(mSaveRecordPath);
        file.delete();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  public interface ISegmentRecordFileReader {
    boolean readRecordFile() throws IOException;
    FileHeader getHeader();
    List<Segment> getSegments();
    String getRecordFilePath();
    boolean needCheckRecordFileStatus();
  }
}
