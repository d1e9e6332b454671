package org.obtebex.mobile.audio;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

import org.apache.log4j.Logger;

import org.obtebex.mobile.event.Event;
import org.obtebex.mobile.event.EventListener;
import org.obtebex.mobile.event.dispatcher.EventDispatcher;
import org.obtebex.mobile.rt.alert.MobileAlert;
import org.obtebex.mobile.rt.system.MobileResources;

/**
 * Plays one sound at a time and, only while playSound runs, listens for CancelSoundEvent to stop
 * it early.
 */
public class SoundUtility implements EventListener {
	
	private static Logger log = Logger.getLogger( SoundUtility.class );
	
	private volatile boolean playing = false;
	private Player player;
	
	public static final String BLUETOOTH = "BLUETOOTH";
	public static final String HANDSET = "HANDSET";
	public static final String SPEAKER = "SPEAKER";
	
	/**
	 * true passes volume level 100; false passes -1, which leaves the device volume untouched.
	 */
	public void playSound( Player player, boolean fullVolume, String[] audioPathPreference ) throws MediaException {
		if( fullVolume ){
			playSound( player, 100, audioPathPreference );
		}else{
			playSound( player, -1, audioPathPreference );
		}
	}
	
	private boolean isPlaying(){
		return this.playing;
	}
	
	private void setPlaying( boolean playing ){
		this.playing = playing;
	}

	/**
	 * Ignored unless a sound is playing. Stopping and releasing are tried separately so a failed
	 * stop still frees the player, and playing is cleared either way so the wait in playSound
	 * ends.
	 */
	public void onEvent( Event event ) {
		if( event instanceof CancelSoundEvent && isPlaying() ){
			try{
				this.getPlayer().stop();//stop playing
			}catch ( Throwable t ) {
				log.info("Unable to stop audio", t);
			}
			
			try{
				this.getPlayer().deallocate();//deallocate resources
				this.getPlayer().close();//release resources
			}catch ( Throwable t ) {
				log.info("Unable to deallocate and close player", t);
			}
			
			this.setPlaying( false );
		}	
	}
	
	public Player getPlayer() {
		return player;
	}

	public void setPlayer( Player player ) {
		this.player = player;
	}
	
	/**
	 * Reads the whole resource into memory; throws IllegalArgumentException unless the name ends
	 * in .mp3 or .wav.
	 */
	public Player createPlayer( String resource ) throws IOException, MediaException{
		byte[] content = MobileResources.instance().getResourceAsBytes( resource );
		log.debug( "Resource " + resource + " is " + content.length + " bytes." );
		
		String mime = getMimeType( resource );
		log.debug( "Mime type for sound file:" + mime );		
		return Manager.createPlayer( new ByteArrayInputStream( content ), mime );
	}
	
	private String getMimeType( String resource ){
		String mime = null;
		
		// Matching is case-insensitive, so "BEEP.WAV" maps to audio/wav.
		String lowercase = resource.toLowerCase();
		if( lowercase.endsWith( ".mp3" ) ){
			mime = "audio/mp3";
		}else if ( lowercase.endsWith( ".wav" ) ){
			mime = "audio/wav";
		}else{
			throw new IllegalArgumentException( "Unable to determine mime type for resource: " + lowercase );
		}
		
		return mime;
	}
	
	/**
	 * Blocks the calling thread until the media ends or a CancelSoundEvent arrives. The listener
	 * is removed in finally, even when realize or prefetch throws.
	 */
	public void playSound( Player player, int volumeLevel, String[] audioPathPreference ) throws MediaException {

		
		EventDispatcher.instance().registerListener( this, CancelSoundEvent.class );
		try{
			setPlayer( player );
			player.realize();
			player.prefetch(); //performance
					
			//set the beginning volume level
			if( volumeLevel > 0 ){
				VolumeControl volumeControl = (VolumeControl) player.getControl("VolumeControl");
				
				// Set once, from any level; a device may round the level it reports
				if (volumeControl.getLevel() != volumeLevel) {
					volumeControl.setLevel(volumeLevel);
				}
			}
			
			// Paths are tried in array order, and the first one setPath accepts wins.
			if( MobileAlert.instance().supportsAudioPath() ){
				for( int i = 0; i < audioPathPreference.length; i++ )
					if( MobileAlert.instance().setPath( player, audioPathPreference[i] ) )
						break;
			}
			
			// At END_OF_MEDIA the player is released and playing is cleared, which ends the wait
			// below. The listener is added and playing is set before start, so a clip that ends at
			// once is not missed.
			player.addPlayerListener(new PlayerListener() {
				public void playerUpdate( Player player, String event, Object eventData ) {
					if( PlayerListener.END_OF_MEDIA.equals( event )	){
						player.deallocate(); //release resources
						player.close(); //release resources
						setPlaying( false );
					}
				}
			});
			
			//play the sound
			setPlaying( true );
			player.start();
		
			
			// Poll until playback ends or is cancelled
			while( isPlaying() ){
				try {
					// Checked every 250 ms; an interrupt does not end the wait.
					Thread.sleep( 250 );
				}catch ( InterruptedException ie ) {
				}
			}
			
			//Still playing: stop and release the player
			if( isPlaying() ){
				player.stop();//stop playing
				player.deallocate();//deallocate resources
				player.close();//release resources
				setPlaying( false );
			}
		}finally{
			//Cleared from the queue
			EventDispatcher.instance().removeListener( this, CancelSoundEvent.class );
		}
	}
}
