/*
 * Reads the crash time and the ARM general registers of the crashing thread from a minidump file.
 * The constructor opens the file and runs parseHeader, parseStreams and parseAssertionInfo in that
 * order. Each step uses state the one before left: first the directory offset and stream count,
 * then the map from stream type to location. The flag mParsedSuccessfylly is shared, since each
 * step clears it first and sets it only on success, and the constructor stops at the first
 * failure. RandomAccessFile reads big-endian, so every field after the signature goes through a
 * swap method to reverse its byte order.
 */
import com.ea.common.Logger;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class MinidumpReader {

    private RandomAccessFile mDump;
    /**
     * The getters return parsed values only when this is true; otherwise the registers read 0 and
     * the time may be null.
     */
    private boolean mParsedSuccessfylly = false;
    private int mStreamCount;
    private int mStreamDirectoryRVA;
    private Date mTime;

    /**
     * Keyed by stream type; if the directory lists a type twice, the later entry replaces the
     * earlier one.
     */
    private Map<Integer, MDLocationDescriptor> mStreams = new HashMap<Integer, MDLocationDescriptor>();
    private static final int MD_LINUX_MAPS = 0x47670009; /// Linux /proc/pid/maps

    private static final int MINIDUMP_SIGNATURE = 0x4d444d50;
    private static final int MINIDUMP_VERSION = 42899;
    private static final int MD_EXCEPTION_STREAM = 6;

    /**
     * Filled by parseAssertionInfo; every register stays 0 until then.
     */
    MDRawContextCPU mMDRawContextCPU = new MDRawContextCPU();

    /**
     * Holds the record read from the exception stream; all 15 exception_information entries are
     * read, whatever number_parameters says.
     */
    private class MDException {
        private final int MD_EXCEPTION_MAXIMUM_PARAMETERS = 15;

        public long exception_record;
        public long exception_address;
        public int exception_code;
        public int exception_flags;
        public int number_parameters;
        public int __align;
        public long exception_information[] = new long[MD_EXCEPTION_MAXIMUM_PARAMETERS];
    };

    private class MDRawExceptionStream {
        public int threadId;
        public int __align;
        MDException exception_record;
        MDLocationDescriptor thread_context;

        MDRawExceptionStream() {
            exception_record = new MDException();
        }
    };
    
    /**
     * Holds context_flags, 16 registers and cpsr read from the thread context; LR_REG and PC_REG
     * index iregs at 14 and 15.
     */
    private class MDRawContextCPU {
        private final int MD_CONTEXT_ARM_GPR_COUNT = 16;
        private final int LR_REG = 14;
        private final int PC_REG = 15;

        public int context_flags;
        public int iregs[] = new int[MD_CONTEXT_ARM_GPR_COUNT];
        public int cpsr;
    }

    /**
     * A size and file offset pair, read from the file as size then offset.
     */
    private class MDLocationDescriptor {
        int data_size;
        int rva;

        public MDLocationDescriptor(int data_size, int rva) {
            this.data_size = data_size;
            this.rva = rva;
        }
    }

    /**
     * The do/while(false) block is a breakable sequence, so any failed step jumps to the cleanup
     * below. If the file cannot be opened, mDump stays null and nothing is closed.
     */
    public MinidumpReader(String strDumpPath){
        Logger.d("Trying to parsed: " + strDumpPath);
        openMinidump(strDumpPath);
        do {
            if(!isParsedSuccessfully())
                break;

            Logger.d("openMinidump succesfully");
            parseHeader();
            if(!isParsedSuccessfully())
                break;

            Logger.d("parseHeader succesfully");
            parseStreams();
            if(!isParsedSuccessfully())
                break;

            Logger.d("parseStreams succesfully");
            parseAssertionInfo();
            if(!isParsedSuccessfully())
                break;

            Logger.d("parseAssertionInfo succesfully");

            // closeMinidump sets the flag to true again only when close succeeds, so a failed
            // close turns the whole parse into a failure.
            closeMinidump();

            Logger.d("Successfully parsed: " + strDumpPath);
        } while (false);

        // A failed step breaks out before the close above: the file is closed here and the
        // failure kept.
        if (mDump != null && !isParsedSuccessfully()) {
            closeMinidump();
            mParsedSuccessfylly = false;
        }
    }

    public boolean isParsedSuccessfully() {
        return mParsedSuccessfylly;
    }

    public Date getCrashTime() {
        return mTime;
    }

    /**
     * Returns the saved link register, or 0 when parsing stopped before the context was read.
     */
    public int getCrashLRRegAddr() {
        return mMDRawContextCPU.iregs[mMDRawContextCPU.LR_REG];
    }

    public int getCrashPCRegAddr() {
        return mMDRawContextCPU.iregs[mMDRawContextCPU.PC_REG];
    }

    private void openMinidump(String strDumpPath) {
        try {
            mDump = new RandomAccessFile(strDumpPath,  "r");
            mParsedSuccessfylly = true;
        } catch (IOException e1) {
            e1.printStackTrace();
        }
     }

    private void closeMinidump() {
        // Cleared first so that a close which throws leaves the flag false.
        mParsedSuccessfylly = false;
        try {
            mDump.close();
            mParsedSuccessfylly = true;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void parseHeader() {
        mParsedSuccessfylly = false;

        try {
            // The signature is compared as read, big-endian, with no swap.
            int headerField = mDump.readInt();
            if(MINIDUMP_SIGNATURE == headerField) {
                headerField = swap4byte(mDump.readInt());
                // The whole 32-bit version field must equal MINIDUMP_VERSION.
                if(MINIDUMP_VERSION == headerField) {
                   mStreamCount = swap4byte(mDump.readInt());
                   mStreamDirectoryRVA = swap4byte(mDump.readInt());
                   // Read only to move past the checksum.
                   headerField = mDump.readInt(); // skip checksum

                   headerField = swap4byte(mDump.readInt());
                   // The stamp is in seconds; multiplying by the long 1000l gives milliseconds
                   // without int overflow.
                   mTime = new Date(headerField*1000l);
                   mParsedSuccessfylly = true;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void parseStreams() {
        mParsedSuccessfylly = false;
        try {
            // Each directory entry is three ints: stream type, data size and offset, so a count of
            // 3 reads 36 bytes. A negative offset makes seek throw, which fails the step.
            mDump.seek(mStreamDirectoryRVA);

            for(int i=0;i< mStreamCount;i++) {
                int streamType = swap4byte(mDump.readInt());

                mStreams.put(streamType, new MDLocationDescriptor(
                                swap4byte(mDump.readInt()),
                                swap4byte(mDump.readInt()))
                             );
            }

            mParsedSuccessfylly = true;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void parseAssertionInfo() {
        mParsedSuccessfylly = false;

        // A dump with no exception stream leaves the flag false, so the whole parse fails.
        MDLocationDescriptor streamsDescriptor = mStreams.get(MD_EXCEPTION_STREAM);
        if(null != streamsDescriptor) {
            try {
                mDump.seek(streamsDescriptor.rva);

                MDRawExceptionStream exceptionStream = new MDRawExceptionStream();

                // Reads the exception stream in file order: thread id, padding, code, flags,
                // 64-bit record and address, parameter count, padding, 15 parameters, then the
                // thread context location.
                exceptionStream.threadId = swap4byte(mDump.readInt());
                exceptionStream.__align = swap4byte(mDump.readInt());
                exceptionStream.exception_record.exception_code = swap4byte(mDump.readInt());
                exceptionStream.exception_record.exception_flags = swap4byte(mDump.readInt());
                exceptionStream.exception_record.exception_record = swap8byte(mDump.readLong());
                exceptionStream.exception_record.exception_address = swap8byte(mDump.readLong());
                exceptionStream.exception_record.number_parameters = swap4byte(mDump.readInt());
                exceptionStream.exception_record.__align = swap4byte(mDump.readInt());

                for(int i=0;i<exceptionStream.exception_record.exception_information.length;i++)
                    exceptionStream.exception_record.exception_information[i] = swap8byte(mDump.readLong());

                exceptionStream.thread_context = new MDLocationDescriptor(swap4byte(mDump.readInt()), swap4byte(mDump.readInt()));

                // The context is read at its own offset: context_flags, 16 registers, then cpsr. A
                // read past the end of the file throws EOFException, an IOException, and fails the
                // step.
                mDump.seek(exceptionStream.thread_context.rva);

                mMDRawContextCPU.context_flags = swap4byte(mDump.readInt());
                for(int i=0;i<mMDRawContextCPU.iregs.length;i++)
                    mMDRawContextCPU.iregs[i] = swap4byte(mDump.readInt());

                mMDRawContextCPU.cpsr = swap4byte(mDump.readInt());
                mParsedSuccessfylly = true;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private static short swap2byte(short val) {
        return (short) ( ((val << 8) & 0xFF00) | ((val >> 8) & 0xFF) );
    }

    /**
     * Reverses the byte order, so 0x11223344 becomes 0x44332211; the masks drop the sign bits that
     * the right shift copies in.
     */
    private static int swap4byte(int val) {
        return (((val >> 24) & 0xFF)) | ((val >> 8) & 0xFF00) | ((val << 8) & 0xFF0000) | ((val << 24) & 0xFF000000);
    }

    /**
     * Does the same for 8 bytes, so 0x0102030405060708L becomes 0x0807060504030201L.
     */
    private static long swap8byte(long val) {
        return  (((val >> 56) & 0xFFL)) | ((val >> 40) & 0xFF00L) | ((val >> 24) & 0xFF0000L) | ((val >> 8) & 0xFF000000L) |
                ((val << 8) & 0xFF00000000L) |  ((val << 24) & 0xFF0000000000L) | ((val << 40) & 0xFF000000000000L) | ((val << 56) & 0xFF00000000000000L);
    }

    private void parseLinuxMaps() {
        mParsedSuccessfylly = false;
        MDLocationDescriptor streamsDescriptor = mStreams.get(MD_LINUX_MAPS);
        if(null != streamsDescriptor) {
            try {
                mDump.seek(streamsDescriptor.rva);
                while(mDump.getFilePointer() < (streamsDescriptor.rva + streamsDescriptor.data_size)) {
                    mDump.readLine();
                }
                mParsedSuccessfylly = true;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
 }
