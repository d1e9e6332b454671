/*
 * Builds a multipart/form-data POST body from a list of parts and streams it to an OutputStream
 * part by part. For each part, write emits a boundary line and the Content-Disposition,
 * Content-Type, Content-Transfer-Encoding and Content-Length headers, then the part's bytes in
 * slices, checking cancellation and reporting progress as it goes; a closing boundary ends the
 * body. With lengthOnly set, the same write produces only the framing, and getContentLength adds
 * the part sizes to that count and caches the total. A chunked flag, fixed at construction,
 * selects a ChunkedStreamWriter and a Transfer-Encoding header. The parts and the cached length
 * survive serialize and deserialize.
 */
package org.obtebex.mobile.net.multipart;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Random;
import java.util.Vector;

import org.apache.log4j.Logger;

import org.json.JSONObject;
import org.obtebex.mobile.net.CanceledException;
import org.obtebex.mobile.net.HttpPostRequest;
import org.obtebex.mobile.persistence.mako.MakoService;
import org.obtebex.mobile.util.io.IOProgressListener;
import org.obtebex.mobile.util.text.Text;

/**
 * This class handles sending a mixed type(text, binary, etc.) HTTP POST
 * messages part by part. It features progress monitoring, cancellation on the
 * worker thread and the ability to attach any number of various types of parts
 * See {@link org.obtebex.mobile.net.multipart.Part Part}
 */
public class HttpMultipartPostRequest extends HttpPostRequest {

    private static final Logger log = Logger.getLogger(HttpMultipartPostRequest.class);

    private static final String PARTS_KEY = "parts";

	private static final String PRE_COMPUTED_LENGTH_KEY = "pre-computed-content-length";

	/**
	 * Piece size handed to ChunkedStreamWriter when chunked is set.
	 */
	private static final int CHUNK_SIZE = 1024 * 4;

	/**
	 * Slice size for writing ordinary parts; LargeFilePart bodies are written in one call.
	 */
	private static final int BUFFER_SIZE = 1024;

    /**
     * Generated once when the class loads and shared by every instance. ObtebexChunkService also
     * places it in the postContentType it sends.
     */
    public static final String BOUNDARY = generateBoundary();

    private static final String BOUNDARY_PREFIX = "--";

    public static final String NEWLINE = "\r\n";

    public static final String UTF_8 = "UTF-8";

    public static final String TRANSFER_ENCODING = "Transfer-Encoding";

    public static final String CHUNKED = "chunked";

    private Vector parts;

    /**
     * -1 means not yet computed. getContentLength fills it, and deserialize restores it.
     */
    private int precomputedLength = -1;
    private final boolean chunked;

    public HttpMultipartPostRequest() {
    	this(null);
    }
    
    public HttpMultipartPostRequest(String url) {
    	this(url, false);
    }
    
    public HttpMultipartPostRequest(String targetURL, boolean chunked) {
        super(targetURL, "multipart/form-data", new byte[0]);
        setParts(new Vector());
        setConnectionType(1);
        this.chunked = chunked;
        
        // Chunked requests announce Transfer-Encoding: chunked, and write then goes through
        // ChunkedStreamWriter.
        if(chunked) {
        	addHeader(TRANSFER_ENCODING, CHUNKED);
        }
    }

    private static String generateBoundary() {
        // Ten random ints written in base 36 are joined into the boundary, with the generator
        // seeded from the current time.
        Random random = new Random(System.currentTimeMillis());
        StringBuffer boundary = new StringBuffer();
        for (int i = 0; i < 10; i++) {
            boundary.append(Integer.toString(random.nextInt(), Character.MAX_RADIX));
        }
        return boundary.toString();
    }

    @Override
    public String getMethod() {
        return "POST";
    }

    public void addPart(Part part) {
        this.getParts().addElement(part);
    }

    public void addPart(String name, String value) {
        this.addPart(new Part(name, value));
    }

    /**
     * Returns the content type of the Mime message.
     * 
     * @return the Mime content type "multipart/form-data"
     */
    @Override
    public String getContentType() {
        return "multipart/form-data";
    }

    /**
     * Sums only the part bodies, without boundaries, headers or newlines, so it is smaller than
     * getContentLength.
     */
    public int getApproximateSize() {
    	Vector parts = getParts();
        int size = 0;
        for (int i = 0; i < parts.size(); i++) {
            Part part = (Part) parts.elementAt(i);
            size += part.getSize();
        }
        return size;
    }

    public synchronized int getContentLength() {
    	// A cached value is returned without rewriting the body.
    	if(precomputedLength >= 0) {
    		return precomputedLength;
    	}
    	
    	ByteArrayOutputStream baos = new ByteArrayOutputStream();
    	try {
			// In lengthOnly mode, write emits boundaries, headers and newlines but skips the part
			// bodies, whose sizes are added below. For example, one 500-byte part with 120 bytes
			// of framing gives 620. An IOException is only logged, and the bytes counted so far
			// are used.
			write(baos, true);
			baos.close();
		} catch (IOException e) {
			log.error("error while trying to precompute content-length");
		}
    	
    	int size = baos.size();
    	Vector parts = getParts();
        for (int i = 0; i < parts.size(); i++) {
            Part part = (Part) parts.elementAt(i);
            size += part.getSize();
        }
        precomputedLength = size;
        return getPrecomputedLength();
    }

    public int write(OutputStream out) throws IOException {
		return write(out, false);
	}
    
    public int write(OutputStream out, boolean lengthOnly) throws IOException {
    	StreamWriter writer = null;
    	
    	// chunked was fixed in the constructor, so the writer chosen here matches the
    	// Transfer-Encoding header.
    	if(chunked) {
    		writer = new ChunkedStreamWriter(out, CHUNK_SIZE);
    	} else {
    		writer = new SimpleStreamWriter(out);
    	}
    	
        // progress counts the bytes of framing and bodies covered so far, and its final value is
        // what write returns.
        int progress = 0;
        IOProgressListener progressListener = getUploadProgressListener();
        Vector parts = getParts();
        int progressCounter = 0;
        for (int i = 0; i < parts.size(); i++) {
        	// Cancellation is checked before each part and before each slice, so a
        	// CanceledException leaves the stream partly written.
        	if(isCancelled()) {
        		throw new CanceledException();
        	}
            Part part = (Part) parts.elementAt(i);
            progress += writePartHeaders(writer, part);
            int partSize = part.getSize();
            if(!lengthOnly) {
            	int written = 0;
            	while (written < partSize) {
            		
            		if(isCancelled()) {
                		throw new CanceledException();
                	}
            		
            		int length = (partSize - written);
            		
            		// Large file parts write the whole remainder at once
            		if(!(part instanceof LargeFilePart) && BUFFER_SIZE < length) {
            			// Other parts go out in 1024-byte slices; for example, 2500 bytes are
            			// written as 1024, 1024 and 452.
            			length = BUFFER_SIZE;
            		}
            		
            		part.write(writer, written, length);
            		
            		// Progress is reported, and the thread yields, on the first slice and on every
            		// tenth after it, counted across all parts.
            		if(progressCounter % 10 == 0) {
            			if (progressListener != null) {
            				progressListener.reportProgress(progress + written);
            			}
            			Thread.yield();	            			
            		}
            		
            		written += length;
            		progressCounter++;
            	}
            }
            
            // The part's full size is added here even when lengthOnly skipped its bytes, so the
            // return value always includes the bodies.
            progress = progress + partSize;
            progress = progress + writeBytes(writer, NEWLINE);
        }
        progress += writeBytes(writer, BOUNDARY_PREFIX + BOUNDARY + BOUNDARY_PREFIX + NEWLINE);
        // Bytes the writer emits on finishing are added to the total.
        return progress + writer.finish();
    }

    private int writePartHeaders(StreamWriter writer, Part part) throws IOException {
        int progress = 0;
        
        progress += writeBytes(writer, BOUNDARY_PREFIX + BOUNDARY + NEWLINE);
        progress += writeBytes(writer, "Content-Disposition: form-data");
        // name and filename are written only when present, while Content-Length is always written.
        if (!Text.isNull(part.getName())) {
            progress += writeBytes(writer, "; name=\"" + part.getName() + "\"");
        }
        if (!Text.isNull(part.getFileName())) {
            progress += writeBytes(writer, "; filename=\"" + part.getFileName() + "\"");
        }
        progress += writeBytes(writer, NEWLINE);
        
        if (!Text.isNull(part.getType())) {
            progress += writeBytes(writer, "Content-Type: " + part.getType() + NEWLINE);
        }
        if (!Text.isNull(part.getEncoding())) {
            progress += writeBytes(writer, "Content-Transfer-Encoding: " + part.getEncoding() + NEWLINE);
        }
        
        progress += writeBytes(writer, "Content-Length: " + part.getSize() + NEWLINE);
        progress += writeBytes(writer, NEWLINE);
        
        return progress;
    }

    protected int writeBytes(StreamWriter writer, String string) throws IOException {
        // The returned count is in UTF-8 bytes, not characters, so non-ASCII header text is
        // measured by its encoded length.
        byte[] bytes = string.getBytes(UTF_8);
        writer.write(bytes);
        return bytes.length;
    }

    /**
     * Unlike HttpPostRequest, HttpMultipartPostRequest parameters are written
     * out as parts. They are also added to the parameters map.
     */
    @Override
    public void addParameter(String key, String value) {
        log.warn("HttpMultipart requests should use addPart() instead of addParameter().\n\tParameters will be added to the body and the request URL.");
        this.addPart(new Part(key, value));
        // The value also lands in the parameters map, so it can be sent both as a part and with
        // the request's parameters.
        this.getParameters().put(key, value);
    }

	@Override
	public void compactForHistoricalReasons() {
		super.compactForHistoricalReasons();
		// After this call, getParts returns null until deserialize finds a parts list.
		setParts(null);
	}

    /**
     * @return The list of parts that should be appended to the multipart request.
     */
	public Vector getParts() {
		return parts;
	}

	/**
	 * Sets the list of parts that should be appended to the multipart request.
	 * @param parts
	 */
	private void setParts(Vector parts) {
		this.parts = parts;
	}
	
	private void setPrecomputedLength(int precomputedLength) {
		this.precomputedLength = precomputedLength;
	}

	private int getPrecomputedLength() {
		return precomputedLength;
	}
	
	public boolean isChunked() {
		return chunked;
	}
	
	@Override
	public JSONObject serialize() throws Exception {
		JSONObject data = super.serialize();
		// The cached length is stored so that a restored request can return it without
		// recomputing.
		data.put(PRE_COMPUTED_LENGTH_KEY, getPrecomputedLength());
		data.put(PARTS_KEY, MakoService.serialize(this.getParts()));
		return data;
	}

	@Override
	public void deserialize(JSONObject data) throws Exception {
		super.deserialize(data);
		// getInt throws if the key is missing, so the data must carry a length. Parts are
		// optional, and when they are absent the current list is left as it was.
		this.setPrecomputedLength(data.getInt(PRE_COMPUTED_LENGTH_KEY));
		if(data.has(PARTS_KEY)) {
			Vector results = MakoService.getVector(data.getJSONArray(PARTS_KEY));
			setParts(results);
		}
	}
	
	
}
