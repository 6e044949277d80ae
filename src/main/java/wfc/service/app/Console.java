/*
 * Turns a text area into a live view of standard output and error. The constructor points
 * System.out and System.err at one pipe. A background thread reads lines from that pipe and
 * appends each on the Swing event thread. main shows the area in a window and starts five writer
 * threads to exercise it.
 */
package wfc.service.app;

import java.awt.Font;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.io.PrintStream;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.text.Document;

public class Console extends JTextArea {

    public Console() {
        try {
            setFont(Font.decode("monospaced"));

            PipedOutputStream pipedOS = new PipedOutputStream();
            PipedInputStream pipedIS = new PipedInputStream();
            pipedOS.connect(pipedIS);

            PrintStream ps = new PrintStream(pipedOS);

            // Both streams share one PrintStream, so out and err from anywhere in the JVM
            // interleave in this area instead of the terminal.
            System.setOut(ps);
            System.setErr(ps);

            startConsoleReaderThread(pipedIS);
        } catch (IOException ex) {
            System.exit(1);
        }
    }

    private void startConsoleReaderThread(InputStream is) {

        final BufferedReader reader = new BufferedReader(new InputStreamReader(is));

        // The loop never returns normally, so only System.exit, as in windowClosing, stops this
        // thread.
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    // Polls with ready() and sleeps one second when the pipe is empty, so text can
                    // show up to a second late; readLine still waits for the rest of a partial
                    // line.
                    while (true) {
                        if (reader.ready()) {

                            String s = reader.readLine();

                            if (s != null) {
                                // The text area is changed on the Swing event thread only.
                                SwingUtilities.invokeLater(new Runnable() {

                                    @Override
                                    public void run() {
                                        Document doc = getDocument();
                                        // Moving the caret to the end first keeps the view on the
                                        // newest line.
                                        setCaretPosition(doc.getLength());
                                        append(s + "\n");
                                    }
                                });
                            }
                        } else {
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException ex) {
                            }
                        }
                    }
                } catch (IOException ex) {
                    // Any read failure on the pipe ends the JVM with status 1.
                    System.exit(1);
                }
            }
        }).start();
    }

    public static void main(String[] args) {
        JFrame f = new JFrame("显示控制台");

        // Built before the writer threads start, so the System.out and System.err they receive
        // already feed the pipe.
        Console console = new Console();
        f.getContentPane().add(new JScrollPane(console), "Center");

        f.setBounds(50, 50, 600, 400);
        f.setVisible(true);
        f.addWindowListener(new WindowAdapter() {

            @Override
            public void windowClosing(WindowEvent evt) {
                // Exit is explicit because the non-daemon reader thread started from main would
                // otherwise keep the JVM running.
                System.exit(0);
            }
        });

        // Below is test code to write some data to standard out and standart error
        startWriterTestThread("System.out 线程 #1 ", System.out, ((int) (100 *
                Math.random())), 50);
        startWriterTestThread("System.err 线程 #2 ", System.err, ((int) (100 *
                Math.random())), 50);
        startWriterTestThread("System.out 线程 #3 ", System.out, ((int) (100 *
                Math.random())), 50);
        startWriterTestThread("System.out 线程 #4 ", System.out, ((int) (100 *
                Math.random())), 50);
        startWriterTestThread("System.err 线程 #5 ", System.err, ((int) (100 *
                Math.random())), 50);
    }

    private static void startWriterTestThread(String name, final PrintStream ps,
            final int delay, final int count) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                for (int i = 0; i < count; i++) {
                    // Writers block once the pipe buffer is full, until the reader drains it.
                    ps.println("***** " + name + " number = " + i);
                    try {
                        // delay is 0 to 99 ms as drawn in main, so lines from the five threads
                        // interleave.
                        Thread.sleep(delay);
                    } catch (InterruptedException ex) {
                    }
                }
            }
        }).start();
    }
}
