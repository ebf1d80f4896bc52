package com.pribedex.engine.mds.util;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;
import java.util.Vector;

/**
 * Reads a CSV file as a list of its lines; the caller splits the fields. Blank lines are left
 * out. With hasHeader the first line is the column titles and is left out too.
 */
public class CsvUtil
{
    private String filePath;

    private boolean hasHeader;

    public CsvUtil(String filePath, boolean hasHeader)
    {
        this.filePath = filePath;
        this.hasHeader = hasHeader;
    }

    public List getList() throws IOException
    {
        List lines = new Vector();
        BufferedReader reader = new BufferedReader(new FileReader(filePath));
        try
        {
            String line = reader.readLine();
            if (hasHeader && line != null)
            {
                line = reader.readLine();
            }
            while (line != null)
            {
                if (line.trim().length() > 0)
                {
                    lines.add(line);
                }
                line = reader.readLine();
            }
        }
        finally
        {
            reader.close();
        }
        return lines;
    }
}
