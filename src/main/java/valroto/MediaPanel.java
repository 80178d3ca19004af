package valroto;

import java.awt.BorderLayout;
import java.awt.Component;
import java.io.IOException;
import java.net.URL;

import javax.media.CannotRealizeException;
import javax.media.Manager;
import javax.media.NoPlayerException;
import javax.media.Player;
import javax.swing.JPanel;

/**
 * Panel con un reproductor JMF y su componente visual.
 */
public class MediaPanel extends JPanel {

	public Player mediaPlayer;

	public MediaPanel(URL mediaURL) throws NoPlayerException, CannotRealizeException, IOException {
		setLayout(new BorderLayout());
		mediaPlayer = Manager.createRealizedPlayer(mediaURL);
		Component video = mediaPlayer.getVisualComponent();
		if (video != null)
			add(video, BorderLayout.CENTER);
		// La barra de control de JMF (DefaultControlPanel) llama a Component.getPeer, que ya no
		// existe desde Java 9: el SCO pone su propio botón Stop.
	}

	/** Punto de reproducción en segundos */
	public double getTime() {
		return mediaPlayer.getMediaTime().getSeconds();
	}

	/** Duración del medio en segundos */
	public double getDuration() {
		return mediaPlayer.getDuration().getSeconds();
	}
}
