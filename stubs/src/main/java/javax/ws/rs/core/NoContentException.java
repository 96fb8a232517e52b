// Stand-in for the one JAX-RS 2.0 API class that Jackson's JSON provider (jackson-jaxrs-json-provider
// 2.x, com.fasterxml.jackson.jaxrs.json.JacksonJsonProvider) refers to: the program serves its
// REST resources with Jersey 1.19 over the JAX-RS 1.1 API (jsr311-api), which lacks this class,
// so the provider could not be loaded at all. The provider throws it when a request body is
// empty.
package javax.ws.rs.core;

import java.io.IOException;

public class NoContentException extends IOException
{
	private static final long serialVersionUID = 1L;

	public NoContentException(String message)
	{
		super(message);
	}

	public NoContentException(String message, Throwable cause)
	{
		super(message, cause);
	}

	public NoContentException(Throwable cause)
	{
		super(cause);
	}
}
