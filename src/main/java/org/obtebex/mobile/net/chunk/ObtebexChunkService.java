/*
 * Routes HTTP transfers through a chunking service so large bodies move in fixed-size pieces. For
 * downloads, a first POST to the service returns a serialized ChunkResult with a file id, size and
 * media type. downloadChunks then requests pieces by offset and joins them into one HttpResponse.
 * For uploads, a first empty POST naming the target URL yields the file id and cookies. The
 * request body is then cut into upload-sized pieces, each posted with that id, and the last one
 * carries a lastPiece flag and any credentials. Chunk and HTTP settings are read from
 * ManagedApplications on each call, and the service object holds no per-request state.
 */
package org.obtebex.mobile.net.chunk;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.microedition.io.HttpConnection;

import org.apache.log4j.Logger;

import org.obtebex.mobile.ManagedApplications;
import org.obtebex.mobile.net.Http;
import org.obtebex.mobile.net.HttpClient;
import org.obtebex.mobile.net.HttpPostRequest;
import org.obtebex.mobile.net.HttpRequest;
import org.obtebex.mobile.net.HttpResponse;
import org.obtebex.mobile.net.HttpSender;
import org.obtebex.mobile.net.HttpSettings;
import org.obtebex.mobile.net.multipart.HttpMultipartPostRequest;
import org.obtebex.mobile.util.io.IOUtility;
import org.obtebex.mobile.util.text.Text;
import org.obtebex.mobile.util.unit.time.ExecutionProfile;

public class ObtebexChunkService implements ChunkService {
	
	private static Logger log = Logger.getLogger(ObtebexChunkService.class);
	
	private static ObtebexChunkService instance;
	
	/**
	 * Creates the single instance on the first call. The lock is taken only while the field is
	 * still null, and the second check stops two racing threads from each building one.
	 */
	public static ChunkService instance() {
		if (instance == null) {
			synchronized (ObtebexChunkService.class) {
				if (instance == null) {
					instance = new ObtebexChunkService();
				}
			}
		}
		return instance;
	}

	@Override
	public HttpResponse sendChunkedGet(HttpSender sender, HttpRequest request, ExecutionProfile exProf) throws IOException {
		ChunkSettings chunkSettings = ManagedApplications.getChunkSettings();
		
		// The original GET travels as an empty-bodied POST to the chunk download URL, and the real
		// target, query string included, goes in the requestUrl parameter.
		HttpPostRequest chunkRequest = new HttpPostRequest(chunkSettings.getChunkDownloadUrl(), "text/plain", new byte[0]);
		chunkRequest.setReturnHttpUnauthorizedCode(request.isReturnHttpUnauthorizedCode());

		chunkRequest.addParameter("requestUrl", request.getUrl() + Http.getParameters(request));
		// Credentials are forwarded only when Text.isNull does not flag the password, so a
		// username without a password is never sent.
		if (!Text.isNull(request.getPassword())) {
			chunkRequest.addParameter("chunk_username", request.getUsername());
			chunkRequest.addParameter("chunk_password", request.getPassword());
		}
		
		log.info("--Sending chunkGet to [" + chunkRequest.getDebugString() + "]...");

		HttpResponse response = sender.send(chunkRequest, exProf);
		
		// A successful reply carries the serialized ChunkResult that downloadChunks needs, and any
		// other reply is handed back unchanged.
		return response.wasSuccessful() ? downloadChunks(response, chunkRequest, chunkSettings, sender, exProf) : response;
	}

	@Override
	public HttpResponse sendChunkedPost(HttpSender sender, HttpPostRequest request, ExecutionProfile exProf) throws IOException {
		ChunkSettings chunkSettings = ManagedApplications.getChunkSettings();
		HttpSettings httpSettings = ManagedApplications.getHttpSettings();
		// status and content live outside the try so the catch block can report how far the upload
		// got and what the service first replied.
		String status = "not started.";
		String content = null;
		try {
			// This first empty request registers the upload, and its reply holds the fileId that
			// every later piece must carry.
			HttpPostRequest httpRequest = new HttpPostRequest(chunkSettings.getChunkUploadUrl(), "text/plain", new byte[0]);

			httpSettings.applySettings(httpRequest);

			String parameters = request.isParametersInURL() ? Http.getParameters(request) : "";
			String postUrl = request.getUrl() + parameters;
			
			httpRequest.addParameter("postUrl", postUrl);
			
			status = "--Sending chunkPost to [" + httpRequest.getDebugString() + "]...";
			log.info(status);
			HttpResponse response = sender.send(httpRequest, exProf);
			
			// Cookies from this reply are stored so that sender.applyCookies can attach them to
			// each piece.
			HttpClient.saveCookies(httpRequest, response, exProf);
			
			content = response.getValue();
			
			status = "Upload Chunk Request Result:\n" + content;
			
			log.info(status);
			
			ChunkResult chunkResult = ChunkUtility.deserializeChunk(response.getValue());

			// Multipart requests are serialized in full into memory here, so the whole body is
			// held at once before slicing.
			byte[] requestData = readRequestBody(request);
			
			// For example, 10000 bytes with an upload chunk size of 4096 gives lastPiece 2 (8192 gives 1), so
			// pieces 0, 1 and 2 start at offsets 0, 4096 and 8192.
			int lastPiece = (requestData.length - 1) / chunkSettings.getUploadChunkSize();
			// With an empty body lastPiece is still 0, since -1 / size truncates to 0 in Java, so
			// exactly one empty piece is posted, carrying the lastPiece flag.
			for (int i = 0; i <= lastPiece; i++) {
				int offset = chunkSettings.getUploadChunkSize() * i;
				
				// The length may run past the end of the array, but ByteArrayInputStream clamps
				// it, so the final piece holds only the remainder (1808 bytes in the 10000-byte
				// example).
				ByteArrayInputStream byteInputStream = new ByteArrayInputStream(requestData, offset, chunkSettings.getUploadChunkSize());
				
				ByteArrayOutputStream byteOutputStream = new ByteArrayOutputStream();
				
				IOUtility.pipeStreams(byteInputStream, byteOutputStream, -1, false);
				
				// A fresh request is built for each piece, so cookies, HTTP settings and
				// parameters are applied again every time.
				httpRequest = new HttpPostRequest(chunkSettings.getChunkUploadUrl(), "text/plain", byteOutputStream.toByteArray());
				IOUtility.safeClose(byteOutputStream);
				IOUtility.safeClose(byteInputStream);

				sender.applyCookies(httpRequest);
				
				httpSettings.applySettings(httpRequest);

				httpRequest.addParameter("fileId", chunkResult.getFileId());
				httpRequest.addParameter("postUrl", postUrl);
				
				// Multipart bodies need the shared BOUNDARY in the content type for the
				// reassembled body to be parsable, and getContentType alone would leave it out.
				if (request.getContentType().equals("multipart/form-data") &&
					request instanceof HttpMultipartPostRequest) {
					
					String contentTypeHeader = "multipart/form-data;  boundary=" +
								HttpMultipartPostRequest.BOUNDARY;
					
					httpRequest.addParameter("postContentType", contentTypeHeader);
				} else {
					httpRequest.addParameter("postContentType", request.getContentType());
				}
				
				if (i == lastPiece) {
					// When we're on the last piece we have to add the lastPiece flag...
					httpRequest.addParameter("lastPiece", "true");
					
					// Credentials ride only on the final piece, never on the earlier ones.
					if (!Text.isNull(request.getPassword())) {
						httpRequest.addParameter("chunk_username", request.getUsername());
						httpRequest.addParameter("chunk_password", request.getPassword());
					}				}

				status = "--Sending chunkPost " + i + " of " + lastPiece + " to [" + httpRequest.getDebugString() + "]...";
				log.info(status);
				response = sender.send(httpRequest, exProf);

				// Only the earlier pieces must return HTTP 200, and the final piece's response is
				// returned to the caller whatever its code.
				if ((i != lastPiece) && (response.getCode() != HttpConnection.HTTP_OK)) {
					throw new IOException("Error uploading chunk " + i + " of " + lastPiece + ".  Chunk service returned code " + response.getCode());
				}
			}
			return response;
		} catch (Throwable t) {
			log.error("Unable to send chunked post.  Status\n" + status + ", Message:" + t.getMessage(), t);
			throw new IOException("Unable to read response. Content:\n" + content + "\nCaused by: " + t.getClass().getName() + ":" + t.getMessage());
		}
	}
	/**
	 * For multipart support reads the body from the parts, else returns the data.
	 * @param request The HttpPostRequest to read the body of.
	 * @return The byte[] representing the body of the request.
	 * @throws IOException
	 */
	private byte[] readRequestBody(HttpPostRequest request) throws IOException {
		// A request whose content type says multipart but which is not an HttpMultipartPostRequest
		// falls through to its raw data.
		if (request.getContentType().equals("multipart/form-data") &&
				request instanceof HttpMultipartPostRequest) {
			
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			try {
				((HttpMultipartPostRequest)request).write(baos);
				return baos.toByteArray();
			} finally {
				IOUtility.safeClose(baos);
			}
		}
		return request.getData();
	}

	@Override
	public HttpResponse sendPostChunkedReceive(HttpSender sender, HttpPostRequest request, ExecutionProfile exProf) throws IOException {
		ChunkSettings chunkSettings = ManagedApplications.getChunkSettings();

		// Unlike sendChunkedGet, the original body is sent along, and postUrl always includes the
		// query parameters.
		HttpPostRequest chunkRequest = new HttpPostRequest(chunkSettings.getChunkPostDownloadUrl(), "text/plain", request.getData());
		chunkRequest.setReturnHttpUnauthorizedCode(request.isReturnHttpUnauthorizedCode());
		chunkRequest.addParameter("postUrl", request.getUrl() + Http.getParameters(request));
		chunkRequest.addParameter("postContentType", request.getContentType());

		HttpResponse response = sender.send(chunkRequest, exProf);

		return response.wasSuccessful() ? downloadChunks(response, chunkRequest, chunkSettings, sender, exProf) : response;
	}
	
	private HttpResponse downloadChunks(HttpResponse response, HttpPostRequest originalRequest, ChunkSettings chunkSettings, HttpSender sender, ExecutionProfile exProf) throws IOException {
		String responseValue = response.getValue();
		ChunkResult result = null;
		try {
			// Any parse failure becomes an IOException that includes the raw reply text.
			result = ChunkUtility.deserializeChunk(responseValue);
		} catch (Exception e) {
			throw new IOException("Unable to read response because of TransformationException. Content:\n" + responseValue);
		}

		ByteArrayOutputStream streamedData = new ByteArrayOutputStream();

		try {
			HttpPostRequest chunkRequest = null;

			// For example, a size of 10000 with a download chunk size of 4096 gives index 2 (8192 gives 1), so
			// three requests are made.
			int lastPieceIndex = (((int)result.getSize() - 1) / chunkSettings.getDownloadChunkSize());

			// A reported size of 0 still gives index 0, so one piece is requested, and the size
			// check below then rejects the empty result.
			for (int i = 0; i <= lastPieceIndex; i++) {
				if (log.isDebugEnabled()) {
					log.debug("Downloading chunk " + i + " of " + lastPieceIndex);
				}

				chunkRequest = new HttpPostRequest(chunkSettings.getChunkPostDownloadUrl(), "text/plain", new byte[0]);
				chunkRequest.addParameter("fileId", result.getFileId());
				chunkRequest.addParameter("mediaType", result.getMediaType());
				chunkRequest.addParameter("chunkSize", chunkSettings.getDownloadChunkSize() + "");
				
				// The offset is the count of bytes received so far, not i times the chunk size, so
				// a piece shorter than chunkSize moves every later offset back by the difference.
				int offset = streamedData.size();
				chunkRequest.addParameter("offset", offset + "");
				
				if (log.isDebugEnabled()) {
					log.debug("Offset" + offset);
				}
				log.info("--Sending chunkGet " + i + " of " + lastPieceIndex + " to [" + chunkRequest.getDebugString() + "]...");
				response = sender.send(chunkRequest, exProf);
				// A piece that fails, with an error body or none, ends the download.
				if (!response.wasSuccessful()) {
					throw new IOException("Error downloading chunk " + i + " of " + lastPieceIndex + ".  Chunk service returned code " + response.getCode());
				}
				// Pieces are appended in order, and the buffer's growing size supplies the next
				// offset.
				streamedData.write(response.getData());
			}

			HttpResponse httpResponse = new HttpResponse();
			
			// Code and content type come from the last piece's response, not from the first reply.
			httpResponse.setCode(response.getCode());
			httpResponse.setContentType(response.getContentType());

			httpResponse.setData(streamedData.toByteArray());

			// The check runs after the response is built, so an empty download throws instead of
			// being returned. The finally block closes the buffer on both paths.
			if (streamedData.size() <= 0) {
				throw new IOException("Unknown error reading chunked file.  Size <= 0.");
			}
			
			return httpResponse;
		} finally {
			IOUtility.safeClose(streamedData);
		}
	}
}
