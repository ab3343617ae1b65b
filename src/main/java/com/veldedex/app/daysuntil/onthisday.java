/*
 * Fetches the wikitext of one Wikipedia page through the MediaWiki query API and turns its
 * bulleted lists into plain lines. The page title goes straight into the request URL, and the JSON
 * response is walked down through query and pages to the first revision. Everything from the
 * holidays heading onward is dropped. Each remaining bullet becomes one line, with " born." or "
 * died." added after the section heading that came before it.
 */
package com.veldedex.app.daysuntil;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Iterator;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class onthisday{

	private static final String ENCODING = "UTF-8";
	private static final String URL_STRING = "http://en.wikipedia.org/w/api.php?format=json&action=query&rvprop=content&prop=revisions&titles=";

	public static String getEvents(String title) throws Exception {
		return retrieveEvents(title);
	}


	private static String retrieveEvents(String title) throws Exception {
		try {
			// The title is appended without encoding, so it must already be URL-safe, as Month_Day
			// titles are.
			HttpGet httpRequest = new HttpGet(URL_STRING + title);
			HttpClient httpclient = new DefaultHttpClient();
			HttpResponse response = httpclient.execute(httpRequest);
			HttpEntity entity = response.getEntity();
			BufferedHttpEntity bufHttpEntity = new BufferedHttpEntity(entity); 
			InputStream input = bufHttpEntity.getContent();

			String result = toString(input);
			JSONObject json = new JSONObject(result);
			input.close();
			// The response is fully buffered and read before the connection manager shuts down.
			httpclient.getConnectionManager().shutdown();

			JSONObject query = new JSONObject(json.getString("query"));

			JSONObject pages = new JSONObject(query.getString("pages"));


			String key;

			JSONObject j = null;

			// Pages are keyed by page id, not by title; the loop keeps the last object it finds,
			// which for one requested title is the only one.
			Iterator i = pages.keys();

			while(i.hasNext()){
				try {

					key = i.next().toString();

					j = pages.getJSONObject(key);

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			JSONArray revisions = j.getJSONArray("revisions");

			StringBuilder builder = new StringBuilder();

			// getString serializes the revision object back to JSON text, so newlines in the
			// wikitext appear as a literal backslash followed by n, which the split patterns below
			// match.
			String s =revisions.getString(0);

			String n = s.replaceAll("&ndash;", " - ");

			String nn = n.split("==Holidays and observances==")[0];
			
			// Splits at each escaped newline followed by "*", that is, at each new top-level
			// bullet; chunk 0 holds the text before the first bullet.
			String[] splitArray = nn.split("\\\\n\\*");
			String curr,nCurr;

			// 0 means events, 1 births and 2 deaths. A chunk ends with the next heading, whose
			// status applies from the chunk after it.
			int status = 0;

			for(int x=0;x<splitArray.length;x++)
			{
				curr = splitArray[x];

				// A shown line is the bullet's own text, up to the first escaped newline.
				nCurr = curr.split("\\\\n")[0].replaceAll("\\[\\[","").replaceAll("\\]\\]","").trim().replaceAll("\\s+", " ");

				// Bullets containing "|" are dropped entirely.
				if(nCurr.contains("|"))
				{
					splitArray[x] = null;
				}
				else if(nCurr.contains("not add yourself") || nCurr.contains("Do not add your own name") || nCurr.contains("not add people"))
				{
					splitArray[x] = null;
				}
				else
				{
					if(status == 0)
					{
						splitArray[x] = nCurr;
						builder.append(splitArray[x]);
						builder.append("\n");
					}

					if(status == 1)
					{
						splitArray[x] = nCurr;
						builder.append(splitArray[x]).append(" born.");
						builder.append("\n");
					}

					if(status == 2)
					{
						splitArray[x] = nCurr;
						builder.append(splitArray[x]).append(" died.");
						builder.append("\n");
					}
				}

				// Checked on the raw chunk after it is handled, because a section heading sits
				// later in the chunk than the bullet's own first line.
				if(curr.contains("==Births=="))
				{
					status = 1;
				}
				else if (curr.contains("==Deaths=="))
				{
					status = 2;
				}
			}

			return builder.toString();
		} 

		catch (Exception e) 
		{
			throw e;
		}
	}


	/**
	 * Reads the stream line by line as UTF-8 and adds a newline after each line; a null stream
	 * gives an empty string.
	 */
	private static String toString(InputStream inputStream) 
			throws Exception {
		StringBuilder outputBuilder = new StringBuilder();
		try {
			if (inputStream != null) {
				// We have to read the response
				String string;
				BufferedReader reader = new BufferedReader(new InputStreamReader(
						inputStream, ENCODING));
				while (null != (string = reader.readLine())) {
					outputBuilder.append(string).append('\n');
				}
			}
		} catch (Exception ex) {
		}
		return outputBuilder.toString();
	}	

}
