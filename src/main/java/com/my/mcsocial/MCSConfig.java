/*
 * Loads the app's settings XML at startup and hands each top-level element to the ExternalSDK
 * reader whose name matches its tag. The Context overload finds the resource and owns the parser.
 * The parser overload walks events and passes the parser to readers mid-stream, so each reader
 * must leave it on its element's end tag for the walk to go on.
 */
package com.my.mcsocial;

import android.content.Context;
import android.content.res.XmlResourceParser;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/**
 * Reads the library's settings, res/xml/mcsocial_settings.xml of the app: each element under the
 * root goes to the social settings reader of the same name.
 */
public class MCSConfig
{
    private static final String SETTINGS = "mcsocial_settings";

    public interface ExternalSDK
    {
        String getSdkName();

        /**
         * Called with the parser on the element's start tag; returns on its end tag.
         */
        void readSettings(XmlPullParser parser) throws XmlPullParserException, IOException;
    }

    /**
     * A fixed list of readers; a social's settings are read only if it has an entry here.
     */
    private static final ExternalSDK[] READERS = { new MCSGoogleGames.ExternalSDK() };

    static void read(Context context)
    {
        int id = context.getResources().getIdentifier(SETTINGS, "xml", context.getPackageName());
        // getIdentifier returns 0 when no such resource exists, so an app without settings just
        // logs a warning and reads nothing.
        if (id == 0)
        {
            MCSLog.w("No " + SETTINGS + " settings");
            return;
        }
        XmlResourceParser parser = context.getResources().getXml(id);
        try
        {
            read(parser);
        }
        catch (XmlPullParserException | IOException e)
        {
            MCSLog.error("Can't read " + SETTINGS + ": " + e.getMessage());
        }
        finally
        {
            // Runs in finally so the resource parser is closed on a parse error too.
            parser.close();
        }
    }

    /**
     * Elements with no reader, and whatever they hold, are skipped.
     */
    static void read(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next())
        {
            // Depth 2 means direct children of the root; deeper tags are contents that the loop
            // passes over.
            if (event != XmlPullParser.START_TAG || parser.getDepth() != 2)
            {
                continue;
            }
            for (ExternalSDK reader : READERS)
            {
                if (reader.getSdkName().equals(parser.getName()))
                {
                    // The reader consumes the element up to its end tag, so the outer loop resumes
                    // after it.
                    reader.readSettings(parser);
                }
            }
        }
    }
}
