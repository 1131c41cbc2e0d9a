package org.dper.api;

/** The application's link service. */
public class LinkServiceImpl implements LinkService {
}
